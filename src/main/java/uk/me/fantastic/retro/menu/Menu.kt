/*
 * Keeps an ordered list of menu items with a selection index, builds the text that shows them, and
 * turns keyboard and mouse input into moves of that index. The up, down, select and altSelect
 * methods each return one of the delay constants to their caller. Number-preference entries are
 * stepped in place, and string-preference entries are cleared and marked as being edited. Every
 * other entry runs its own doAction.
 */
package uk.me.fantastic.retro.menu

import uk.me.fantastic.retro.App
import uk.me.fantastic.retro.Prefs

class Menu(
        val title:String,
        val bottomText: (() -> String)? = null,
        val textRenderYCoord : Float,
        val lineHeightPixels : Float): ArrayList<MenuItem>() {

    /**
     * Index of the selected entry; up and down keep it within 0..size-1.
     */
    var selectedItem = 0
    /**
     * Entry taking string input, which getText marks with a trailing asterisk.
     */
    var editing : MenuItem? = null

    val selected: MenuItem get() = get(selectedItem)

    val STANDARD_DELAY: Float = .2F
    val LONG_DELAY = .4F
    val SHORT_DELAY = .05F

    /**
     * With highlight "RED", a selected entry "Sound" showing "On" renders as "[RED]SoundOn\n\n[]",
     * so the bracket markup opens the colour and then closes it. A null highlight adds no markup.
     */
    fun getText(highlight:String?): String {
        var text = ""
        forEachIndexed { i, menuItem ->
            if(i == selectedItem && highlight != null)
                text += "[$highlight]"
            text += menuItem.text
            text += menuItem.displayText()
            if(menuItem == editing) {
                text += "*"
            }
            text += "\n\n"
            if(i == selectedItem && highlight != null)
                text += "[]"
        }
        // The title comes first, then a blank line, then the entries, then the bottom text or
        // nothing.
        return title + "\n" +
                "\n" +
                text + (bottomText?.invoke() ?: "")
    }

    fun up(): Float {
        if(selectedItem>0) {
            selectedItem--
        }
        return STANDARD_DELAY
    }

    fun down(): Float {
        // On an empty menu, size - 1 is -1, so the index stays at 0.
        if(selectedItem<size - 1) {
            selectedItem++
        }
        return STANDARD_DELAY
    }

    fun select(): Float  {
        App.log("select")
        val s = get(selectedItem)
        // Number preferences step up, while string preferences are emptied and flagged as being
        // edited; both return the short delay.
        if(s is NumPrefMenuItem) {
            Prefs.increase(s.numPref)
            return SHORT_DELAY
        } else if(s is StringPrefMenuItem) {
            Prefs.setString(s.stringPref, "")
            editing = s
            return SHORT_DELAY
        }
        s.doAction()
        return LONG_DELAY
    }

    /**
     * Returns the selected entry's submenu, or returns the given menu unchanged when the selection
     * is not a submenu entry.
     */
    fun submenu(menu: Menu): Menu {
        val s = selected
        println("submenu $s")
        if(s is SubMenuItem) {
            return s.getSubMenu()
        }
        return menu
    }

    /**
     * Works like select, but number preferences step down and string entries get no special case,
     * so their empty doAction runs.
     */
    fun altSelect(): Float {
        App.log("altSelect")
        val s = get(selectedItem)
        if(s is NumPrefMenuItem) {
            Prefs.decrease(s.numPref)
            return SHORT_DELAY
        }
        s.doAction()
        return LONG_DELAY
    }

    fun mouseSelect(x:Float, y:Float) {
        // items start two lines below the title and each one takes two lines
        var counter = 0F
        for(i in indices) {
            // With textRenderYCoord 400 and line height 20, entry 0 spans y 370 to 340 and entry 1
            // spans y 330 to 300. A point in the gap between them selects nothing.
            val top = textRenderYCoord - 2 * lineHeightPixels - counter + lineHeightPixels / 2
            val bottom = top - lineHeightPixels - lineHeightPixels / 2
            counter += 2 * lineHeightPixels
            if(y<top && y>bottom) {
                selectedItem = i
            }
        }
    }

    @JvmName("removeItem") // ArrayList's remove(int) holds the plain name on the JVM
    fun remove(i: Int): MenuItem {
        return removeAt(i)
    }
}
