/*
 * Defines what GameSession needs from a game. The session forwards its screen calls here, asks for
 * a bot and a pointer at start, and the network systems post messages through postMessage.
 */
package uk.me.fantastic.retro.game

import uk.me.fantastic.retro.screens.GameSession
import uk.me.fantastic.retro.systems.Renderer

/** A game that a session plays: it keeps its own world and draws it each frame. */
abstract class Game(val session: GameSession) {
    abstract val spriteRenderer: Renderer

    abstract fun dispose()

    abstract fun createBot()

    abstract fun show()

    abstract fun hide()

    abstract fun postMessage(s: String)

    abstract fun resize(width: Int, height: Int)

    abstract fun render(deltaTime: Float)

    abstract fun createPointer(): Int
}
