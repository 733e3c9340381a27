/*
 * Draws the text overlay: entity messages, up to four player scores, an optional FPS or buffering
 * line, and the menu with optional scanlines. begin draws the messages collected so far together
 * with the scores and FPS, process collects each Text entity's string, and end draws the menu over
 * everything while the session is in the MENU state. Because messages are drawn in begin, text
 * gathered during one frame appears on the next frame and is then cleared.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.math.Vector3
import uk.me.fantastic.retro.Prefs
import uk.me.fantastic.retro.Resources
import uk.me.fantastic.retro.components.Text
import uk.me.fantastic.retro.game.Player
import uk.me.fantastic.retro.menu.Menu
import uk.me.fantastic.retro.menu.MenuController
import uk.me.fantastic.retro.screens.GameSession

class UIRenderer(val menu: Menu, val session: GameSession, WIDTH: Float, HEIGHT: Float) : Renderer(Aspect.all(Text::class.java), WIDTH, HEIGHT) {
    internal lateinit var textMapper: ComponentMapper<Text>
    /**
     * The layout is shared by every draw method, and so is the font's colour, so each method sets
     * the colour before it measures and draws.
     */
    private val glyphLayout = GlyphLayout()
    private var font: BitmapFont  = Resources.FONT
    private val controller = MenuController(menu, WIDTH, HEIGHT)
    /**
     * Message buffer that process fills and drawMessages empties, so it carries text across the
     * frame boundary.
     */
    private val text = StringBuilder()

    override fun end() {
        super.end()
        if (session.state == GameSession.GameState.MENU) {
            drawMenu()
        }
        if (Prefs.BinPref.SCANLINES.isEnabled) {
            drawScanlines()
        }
    }

    override fun begin() {
        super.begin()
        drawMessages()
        drawScores()
        drawFPS()
    }

    private fun drawFPS() {
        if (Prefs.BinPref.FPS.isEnabled) {
            font.color = Color.WHITE
            // This local text shadows the message buffer field.
            val text = if (session.networkRole == GameSession.NetworkRole.CLIENT && session.buffering) "BUFFERING" else "FPS " + Gdx.graphics.framesPerSecond
            glyphLayout.setText(font, text)
            font.draw(batch, glyphLayout, WIDTH/2 - glyphLayout.width/2, 257f)
        }
    }

    private fun drawScores() {
        // Players 0 and 1 go top-left and top-right at y 257, and players 2 and 3 go bottom-left
        // and bottom-right at y 8; any further players are not shown.
        if (session.players.size > 0) {
            val player = session.players[0]
            drawScoreLeftJustify(player, 257f)
        }
        if (session.players.size > 1) {
            val player = session.players[1]
            drawScoreRightJustify(player, 257f)
        }
        if (session.players.size > 2) {
            val player = session.players[2]
            drawScoreLeftJustify(player, 8f)
        }
        if (session.players.size > 3) {
            val player = session.players[3]
            drawScoreRightJustify(player, 8f)
        }
    }

    private fun drawMessages() {
        if (text.isNotEmpty()) {
            font.color = Color.WHITE
            glyphLayout.setText(font, text)
            // Passing the layout height as y puts the top of the text block that far up, so the
            // whole block rests just above the bottom edge.
            font.draw(batch, glyphLayout, WIDTH/2 - glyphLayout.width/2, glyphLayout.height)
            text.setLength(0)
        }
    }

    private fun drawScoreLeftJustify(player: Player, y: Float) {
        font.color = player.color
        glyphLayout.setText(font, player.name + ": " + player.score)
        font.draw(batch, glyphLayout, 0f, y)
    }


    private fun drawScoreRightJustify(player: Player, y: Float) {
        font.color = player.color
        glyphLayout.setText(font, player.name + ": " + player.score)
        // Subtracting the measured width makes the text end exactly at the right edge.
        font.draw(batch, glyphLayout, WIDTH - glyphLayout.width, y)
    }

    override fun process(entityId: Int, delta: Float) {
        // Each entity adds a leading newline, so messages A and B become newline, A, newline, B,
        // and the drawn block starts with an empty line.
        text.append('\n').append(textMapper.get(entityId).text)
    }

    private fun drawMenu() {
        controller.doInput(Gdx.graphics.deltaTime)
        // Pointer coordinates are converted through the camera into the same space the menu is
        // drawn in before they go to the controller.
        val mouse = cam.unproject(Vector3(Gdx.input.x.toFloat(), Gdx.input.y.toFloat(), 0f))
        controller.doMouseInput(mouse.x, mouse.y)
        // The screen is darkened first, so the menu is drawn on top of a dimmed game.
        darkenScreen(0.7f, batch, shape, cam)
        controller.draw(batch)
    }
}
