/*
 * Draws a Menu's text centred horizontally at the menu's own y coordinate. The selected entry's
 * colour cycles through a fixed sequence as draw is called repeatedly.
 */
package uk.me.fantastic.retro.menu

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.utils.Align
import uk.me.fantastic.retro.Resources

class MenuRenderer(val menu: Menu) {
    internal var glyphLayout = GlyphLayout()

    var count = 0
    val sequence = arrayOf("RED", "PURPLE", "BLUE", "CYAN", "GREEN", "YELLOW")
    var flash = ""

    /** Draws the menu centred on the screen, its selected item flashing through the sequence. */
    fun draw(batch: Batch, width: Float) {
        // count rises once per draw, so each colour lasts four calls: calls 0-3 give RED, 4-7 give
        // PURPLE, and call 24 wraps back to RED.
        flash = sequence[count++ / 4 % sequence.size]
        glyphLayout.setText(Resources.FONT, menu.getText(flash), Color.WHITE, 0f, Align.center, false)
        // Begins and ends the batch itself, so callers must not already have it begun.
        batch.begin()
        Resources.FONT.draw(batch, glyphLayout, width / 2, menu.textRenderYCoord)
        batch.end()
    }
}
