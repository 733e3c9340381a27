/*
 * Counts down each entity's Lifetime by the time that has passed and deletes the entity once the
 * remaining delay it reports is no longer positive. Artemis's delayed iteration calls the three
 * overrides and passes the accumulated time to processDelta.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.artemis.systems.DelayedIteratingSystem
import uk.me.fantastic.retro.components.Lifetime

class TimedReaper : DelayedIteratingSystem(Aspect.all(Lifetime::class.java)) {
    internal lateinit var lifetimeMapper: ComponentMapper<Lifetime>

    override fun processDelta(entityId: Int, accumulatedDelta: Float) {
        val lifetime = lifetimeMapper.get(entityId)
        lifetime.lifetime -= accumulatedDelta
    }

    override fun getRemainingDelay(entityId: Int): Float {
        val lifetime = lifetimeMapper.get(entityId)
        return lifetime.lifetime
    }

    override fun processExpired(entityId: Int) {
        world.delete(entityId)
    }
}
