/*
 * On each world step, swaps every exploding entity whose health is zero or below for DEBRIS
 * pieces. They fly out from its middle with random velocities and each gets a random lifetime.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.artemis.systems.IteratingSystem
import com.badlogic.gdx.math.MathUtils
import uk.me.fantastic.retro.Resources
import uk.me.fantastic.retro.components.ExplodesOnDeath
import uk.me.fantastic.retro.components.Health
import uk.me.fantastic.retro.components.Lifetime
import uk.me.fantastic.retro.components.Position
import uk.me.fantastic.retro.components.Sprite
import uk.me.fantastic.retro.components.Velocity

/** Replaces each ship whose health has run out with a burst of short-lived debris. */
class Exploder : IteratingSystem(Aspect.all(ExplodesOnDeath::class.java, Health::class.java, Position::class.java)) {
    internal lateinit var healthMapper: ComponentMapper<Health>
    internal lateinit var positionMapper: ComponentMapper<Position>

    override fun process(entityId: Int) {
        // Health of exactly 0 counts as dead.
        if (healthMapper.get(entityId).health > 0) return
        val from = positionMapper.get(entityId)
        repeat(DEBRIS) {
            val debris = world.createEntity().edit()
            val position = debris.create(Position::class.java)
            // 4 is half of an 8-pixel ship frame, so a ship at (100, 50) sheds its debris from
            // (104, 54).
            position.x = from.x + 4f
            position.y = from.y + 4f
            val velocity = debris.create(Velocity::class.java)
            // Each axis is drawn separately from -60 to 60, so the burst fills a square, and
            // diagonal pieces can reach about 85.
            velocity.x = MathUtils.random(-SPEED, SPEED)
            velocity.y = MathUtils.random(-SPEED, SPEED)
            // animId stays 0, so every piece shows the sheet's first frame. Pieces have no Damage,
            // so MinVelocityReaper leaves slow ones alone.
            debris.create(Sprite::class.java).animation = Resources.Animations.DEBRIS
            debris.create(Lifetime::class.java).lifetime = MathUtils.random(0.3f, 0.8f)
        }
        // Artemis defers the deletion until the system has finished, so deleting during iteration
        // does not disturb it.
        world.delete(entityId)
    }

    companion object {
        const val DEBRIS = 8
        const val SPEED = 60f
    }
}
