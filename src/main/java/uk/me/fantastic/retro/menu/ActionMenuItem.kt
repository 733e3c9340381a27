/*
 * Menu entry that runs the supplied callback when chosen and shows no value text.
 */
package uk.me.fantastic.retro.menu

class ActionMenuItem(text: String, val action: () -> Unit): MenuItem(text) {
    override fun displayText(): String = ""

    override fun doAction() {
        action()
    }

}
