/*
 * Paints the background once per frame in begin, stretched over WIDTH x HEIGHT, using Renderer's
 * batch and its setTextureFilter. process is left empty because its empty aspect gives it no
 * per-entity work.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import uk.me.fantastic.retro.game.unigame.Background

/** Draws the map's picture under everything else; it has nothing to do for each entity. */
class BackgroundRenderer(val background: Background, WIDTH: Float, HEIGHT: Float) : Renderer(Aspect.all(), WIDTH, HEIGHT) {
    override fun begin() {
        super.begin()
        setTextureFilter(background.texture)
        batch.draw(background.texture, 0f, 0f, WIDTH, HEIGHT)
    }

    override fun process(entityId: Int, delta: Float) {
    }
}
