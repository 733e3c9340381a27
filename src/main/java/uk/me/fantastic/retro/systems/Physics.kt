/*
 * Moves every entity that has both a Position and a Velocity by velocity times the world's frame
 * delta, so velocities are in units per second; other systems set Velocity and this one only turns
 * it into movement.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.artemis.systems.IteratingSystem
import uk.me.fantastic.retro.components.Position
import uk.me.fantastic.retro.components.Velocity

/** Moves each entity by its velocity. */
class Physics : IteratingSystem(Aspect.all(Position::class.java, Velocity::class.java)) {
    internal lateinit var positionMapper: ComponentMapper<Position>
    internal lateinit var velocityMapper: ComponentMapper<Velocity>

    override fun process(entityId: Int) {
        val position = positionMapper.get(entityId)
        val velocity = velocityMapper.get(entityId)
        position.x += velocity.x * world.delta
        position.y += velocity.y * world.delta
    }
}
