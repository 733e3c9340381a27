/*
 * Drives menus with simulated key presses on the GL thread. The tests check that Escape opens the
 * game menu, that its items toggle a video preference and resume play, that number items stay
 * within their bounds and that text items accept typing.
 */
package uk.me.fantastic.retro

import com.badlogic.gdx.Input.Keys
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import uk.me.fantastic.retro.Prefs.NumPref.SHIP_HEALTH
import uk.me.fantastic.retro.menu.Menu
import uk.me.fantastic.retro.menu.MenuController
import uk.me.fantastic.retro.menu.NumPrefMenuItem
import uk.me.fantastic.retro.menu.StringPrefMenuItem
import uk.me.fantastic.retro.screens.GameSession

class MenuTest {
    /**
     * Each key is held for exactly one doInput call of one second and then released, so the
     * controller sees one press per key.
     */
    private fun press(controller: MenuController, vararg keys: Int) = keys.forEach {
        Gl.key(it, true)
        controller.doInput(1f)
        Gl.key(it, false)
    }

    @Test
    fun escOpensTheMenuWhoseKeysToggleAVideoOptionAndContinue() = Gl.run {
        val session = GameSession(GameSession.NetworkRole.NONE)
        // Escape is held across one zero-delta render so the session sees it and switches to MENU.
        Gl.key(Keys.ESCAPE, true)
        session.render(0f)
        Gl.key(Keys.ESCAPE, false)
        assertEquals(GameSession.GameState.MENU, session.state)
        val controller = MenuController(session.uniGame.menu, 416f, 256f)
        val scanlines = Prefs.BinPref.SCANLINES.isEnabled
        // Enter, six Downs and Enter are expected to reach and toggle the SCANLINES item; the test
        // checks only that the preference flipped.
        press(controller, Keys.ENTER, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.ENTER)
        assertNotEquals(scanlines, Prefs.BinPref.SCANLINES.isEnabled)
        press(controller, Keys.ESCAPE, Keys.DOWN, Keys.DOWN, Keys.SPACE)
        assertEquals(GameSession.GameState.PLAY, session.state)
        session.dispose()
    }

    @Test
    fun numberItemsStayInBoundsAndTextItemsTakeTyping() = Gl.run {
        val menu = Menu("TEST", null, 250f, 8f)
        menu.add(NumPrefMenuItem("Health: ", SHIP_HEALTH))
        menu.add(StringPrefMenuItem("Host: ", Prefs.StringPref.HOST))
        val controller = MenuController(menu, 416f, 256f)
        // Thirty Left presses push the value down until it stops at its minimum, shown as 1.
        repeat(30) { press(controller, Keys.LEFT) }
        assertEquals("1", SHIP_HEALTH.displayText())
        press(controller, Keys.ENTER, Keys.ENTER)
        assertEquals(SHIP_HEALTH.default, Prefs.getNum(SHIP_HEALTH))
        press(controller, Keys.DOWN, Keys.ENTER)
        "localhost\r".forEach { controller.keyTyped(it) }
        assertEquals("localhost", Prefs.StringPref.HOST.displayText())
        assertNull(menu.editing)
    }
}
