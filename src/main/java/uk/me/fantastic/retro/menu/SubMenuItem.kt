/*
 * Carries a nested menu and does nothing itself: its value text is empty and doAction does
 * nothing.
 */
package uk.me.fantastic.retro.menu

/** Opens another menu: Menu.submenu returns it once this item is selected. */
class SubMenuItem(text: String, private val menu: Menu) : MenuItem(text) {
    fun getSubMenu() = menu

    override fun displayText(): String = ""

    override fun doAction() {
    }
}
