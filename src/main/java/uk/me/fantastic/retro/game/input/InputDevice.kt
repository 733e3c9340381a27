/*
 * Base for every steering source: subclasses supply move and aim, and ship holds the entity they
 * drive, -1 until it is set.
 */
package uk.me.fantastic.retro.game.input

import uk.me.fantastic.retro.utils.Vec

/** What steers a ship: a direction to move in, and one to aim and fire in (zero holds fire). */
abstract class InputDevice {
    /** The ship this device drives. */
    var ship = -1

    abstract val move: Vec
    abstract val aim: Vec

    fun setEntity(entity: Int) {
        ship = entity
    }
}
