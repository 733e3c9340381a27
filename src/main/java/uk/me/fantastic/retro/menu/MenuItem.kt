/*
 * Base for menu entries: a fixed label, plus value text and an action that each subclass supplies.
 */
package uk.me.fantastic.retro.menu

abstract class MenuItem(val text: String) {
    abstract fun displayText():String
    abstract fun doAction()
}
