/*
 * Holds the last move and aim a client sent; NetworkServer overwrites both on each message, and
 * both start at zero.
 */
package uk.me.fantastic.retro.game.input

import uk.me.fantastic.retro.utils.Vec

/** Input that arrives from elsewhere: on the server, a client's input messages. */
class RemoteInput : InputDevice() {
    override var move = Vec()
    override var aim = Vec()
}
