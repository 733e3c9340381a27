/*
 * Builds the font and sprite sheets once, when Resources is first touched. They create textures,
 * so that first use must come after the GL context exists.
 */
package uk.me.fantastic.retro

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion

/** Fonts and images, loaded on first use from the class path. */
object Resources {
    /** libGDX's own font, scaled to the menu's 8-unit lines, with colour markup on. */
    val FONT = BitmapFont().apply {
        data.markupEnabled = true
        // Scales the font so one line is 8 units high; a line height of 16 would give a scale of
        // 0.5.
        data.setScale(8f / data.lineHeight)
        // Linear filtering keeps the scaled glyphs smooth.
        region.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
    }

    /** Each image is a row of square frames of the given size; animId picks one. */
    enum class Animations(file: String, size: Int) {
        SHIPS("ships.png", 8),
        CROSSHAIR("crosshair.png", 8),
        BULLETS("bullets.png", 3),
        DEBRIS("debris.png", 2);

        /**
         * Only the first row of the split is kept; for example, a SHIPS sheet 32 pixels wide would
         * yield four 8-pixel frames.
         */
        val animation: Array<TextureRegion> = TextureRegion(Texture(file)).split(size, size)[0]
    }
}
