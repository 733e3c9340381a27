/*
 * Menu entry that shows a two-state preference's text and toggles that preference when chosen.
 */
package uk.me.fantastic.retro.menu

import uk.me.fantastic.retro.Prefs

class BinPrefMenuItem(text: String, val binPref: Prefs.BinPref): MenuItem(text) {

    override fun displayText(): String = binPref.displayText()

    override fun doAction() = binPref.toggle()
}
