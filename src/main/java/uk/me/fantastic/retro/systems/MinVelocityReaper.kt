/*
 * On each world step, compares a damaging entity's squared speed with MIN_SPEED squared and
 * deletes the entity when it falls below.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.artemis.systems.IteratingSystem
import uk.me.fantastic.retro.components.Damage
import uk.me.fantastic.retro.components.Velocity

/** Deletes a bullet that bouncing off walls has slowed below MIN_SPEED. Ships carry no Damage, so they are never reaped. */
class MinVelocityReaper : IteratingSystem(Aspect.all(Velocity::class.java, Damage::class.java)) {
    internal lateinit var velocityMapper: ComponentMapper<Velocity>

    override fun process(entityId: Int) {
        val velocity = velocityMapper.get(entityId)
        // A velocity of (30, 20) gives 900 + 400 = 1300, below 1600, so the entity is deleted;
        // (30, 30) gives 1800 and survives.
        if (velocity.x * velocity.x + velocity.y * velocity.y < MIN_SPEED * MIN_SPEED) world.delete(entityId)
    }

    companion object {
        const val MIN_SPEED = 40f
    }
}
