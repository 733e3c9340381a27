/*
 * Menu entry that shows a numeric preference; Menu's select and altSelect change the value, so
 * doAction does nothing.
 */
package uk.me.fantastic.retro.menu

import uk.me.fantastic.retro.Prefs

class NumPrefMenuItem(text: String, val numPref: Prefs.NumPref): MenuItem(text) {
    override fun displayText(): String = numPref.displayText()

    override fun doAction() {

    }

}
