/*
 * One participant: id, colour and name are fixed at creation, while score changes. input is
 * transient, so Kryo leaves it out of the player lists sent to clients.
 */
package uk.me.fantastic.retro.game

import com.badlogic.gdx.graphics.Color
import uk.me.fantastic.retro.game.input.InputDevice

/** Someone in the session: a ship is made for each player, and its score is shown in its colour. */
class Player(val id: Int = 0, @Transient val input: InputDevice? = null, val color: Color = Color.WHITE, val name: String = "") {
    var score = 0
}
