/*
 * Runs for each entity with a Sprite on every world step. timer only ever grows, while flasher
 * counts down and can end slightly below zero.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.artemis.systems.IteratingSystem
import uk.me.fantastic.retro.components.Sprite

/** Advances each sprite's timer and counts its flash down. */
class Animator : IteratingSystem(Aspect.all(Sprite::class.java)) {
    internal lateinit var spriteMapper: ComponentMapper<Sprite>

    override fun process(entityId: Int) {
        val sprite = spriteMapper.get(entityId)
        sprite.timer += world.delta
        // For example, a flasher of 0.01 minus a 0.016 step becomes -0.006 and then stops
        // changing.
        if (sprite.flasher > 0) sprite.flasher -= world.delta
    }
}
