/*
 * Menu entry that shows a string preference; Menu.select clears it and marks this entry as being
 * edited.
 */
package uk.me.fantastic.retro.menu

import uk.me.fantastic.retro.Prefs

class StringPrefMenuItem(text: String, val stringPref: Prefs.StringPref): MenuItem(text) {
    override fun displayText(): String = stringPref.displayText()

    override fun doAction() {
    }
}
