/*
 * Runs one menu at a time. doInput and doMouseInput are polled each frame, and each action returns
 * a delay that wait counts down before keys are read again. show swaps in the new menu together
 * with a fresh MenuRenderer. While a text item is being edited, this object becomes the input
 * processor so keyTyped receives the typed characters, and ending the edit removes it again.
 */
package uk.me.fantastic.retro.menu

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.graphics.g2d.Batch
import uk.me.fantastic.retro.Prefs

/**
 * Drives the menu from the keys and the mouse and draws it through MenuRenderer. After each step it waits
 * the delay that the menu returned before it takes the next. ESC goes back to the main menu.
 */
class MenuController(private val main: Menu, val WIDTH: Float, val HEIGHT: Float) : InputAdapter() {
    private var menu = main
    private var renderer = MenuRenderer(main)
    /**
     * Seconds left before doInput reads the keys again.
     */
    private var wait = 0f
    private var mouseX = 0f
    private var mouseY = 0f

    fun doInput(delta: Float) {
        wait -= delta
        // wait keeps falling below zero while idle. During an edit the arrow keys are ignored, and
        // only keyTyped acts.
        if (wait > 0 || menu.editing != null) return
        // The first pressed key in this order wins, and no key pressed gives 0, so the next frame
        // reads the keys again. Holding DOWN with a 0.2 delay moves one item every 0.2 seconds.
        wait = when {
            pressed(Keys.UP) -> menu.up()
            pressed(Keys.DOWN) -> menu.down()
            pressed(Keys.ENTER) || pressed(Keys.SPACE) -> select()
            pressed(Keys.LEFT) -> menu.altSelect()
            pressed(Keys.ESCAPE) -> show(main)
            else -> 0f
        }
    }

    /** Moving the mouse selects the item under it; a click selects that item. */
    fun doMouseInput(x: Float, y: Float) {
        // Only a real mouse move changes the selection, so a still cursor does not undo keyboard
        // choices.
        if (x != mouseX || y != mouseY) menu.mouseSelect(x, y)
        mouseX = x
        mouseY = y
        // A click selects whatever is selected at that moment, whether the mouse or the keys chose
        // it.
        if (Gdx.input.justTouched()) wait = select()
    }

    fun draw(batch: Batch) = renderer.draw(batch, WIDTH)

    /** While a text preference is edited, typed characters add to it and ENTER ends the edit. */
    override fun keyTyped(character: Char): Boolean {
        // Ignored unless a StringPrefMenuItem is being edited; returning false lets other
        // processors have the key.
        val item = menu.editing as? StringPrefMenuItem ?: return false
        if (character == '\r' || character == '\n') {
            menu.editing = null
            // The long wait keeps the ENTER that ended the edit, still held, from being read by
            // doInput as a selection.
            wait = menu.LONG_DELAY
            Gdx.input.inputProcessor = null
        } else if (character >= ' ') {
            Prefs.setString(item.stringPref, Prefs.getString(item.stringPref) + character)
        }
        return true
    }

    private fun pressed(key: Int) = Gdx.input.isKeyPressed(key)

    private fun select(): Float {
        val delay = menu.select()
        // Set only when select has started an edit, so that typed characters reach keyTyped.
        if (menu.editing != null) Gdx.input.inputProcessor = this
        show(menu.submenu(menu))
        // The delay from the selection itself wins over the STANDARD_DELAY that show returns.
        return delay
    }

    private fun show(next: Menu): Float {
        // An identity check: showing the open menu again keeps its renderer, so ESC on the main
        // menu only sets the wait.
        if (next !== menu) {
            menu = next
            renderer = MenuRenderer(next)
        }
        return menu.STANDARD_DELAY
    }
}
