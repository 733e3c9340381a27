/*
 * Is the screen App shows, and passes show, hide, resize, render and dispose straight on to its
 * UniGame. It is also the shared state the network systems work on. NetworkServer adds and removes
 * connections and players here, and NetworkClient swaps in the server's player list and clears
 * buffering. Players get ids in order of arrival, and the id also picks their colour and name.
 */
package uk.me.fantastic.retro.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.ScreenUtils
import com.esotericsoftware.kryonet.Connection
import uk.me.fantastic.retro.game.Game
import uk.me.fantastic.retro.game.Player
import uk.me.fantastic.retro.game.input.InputDevice
import uk.me.fantastic.retro.game.input.KeyboardInput
import uk.me.fantastic.retro.game.unigame.UniGame

/**
 * One sitting of play: owns the game, its players and, on a server, the clients' connections. Single play
 * and the server add the local player and a robot; a client takes its players from the server.
 */
class GameSession(val networkRole: NetworkRole) : ScreenAdapter() {
    enum class GameState { MENU, PLAY }
    enum class NetworkRole { CLIENT, SERVER, NONE }

    /**
     * Starts in PLAY; render switches it to MENU when ESC is pressed.
     */
    var state = GameState.PLAY
    /** A client waits for its first world from the server. */
    var buffering = true
    /**
     * The server adds and removes entries here; a client replaces the whole list.
     */
    val players = ArrayList<Player>()
    val connections = ArrayList<Connection>()
    /**
     * Ids are never reused: after P1 and P2, with P2 gone, the next player is still P3.
     */
    private var nextId = 0
    /**
     * Built before init runs, because property initialisers and init blocks run in declaration
     * order, so init can already call into it.
     */
    val game: Game = UniGame(this)

    init {
        // A client gets neither a local player nor a bot.
        if (networkRole != NetworkRole.CLIENT) {
            addPlayer(KeyboardInput())
            game.createBot()
        }
        // Every role gets a pointer, the client included.
        game.createPointer()
    }

    fun addPlayer(input: InputDevice): Player {
        // Colours cycle through the four COLORS by id, so id 5 is GREEN and is named P6.
        val player = Player(nextId, input, COLORS[nextId % COLORS.size], "P${nextId + 1}")
        nextId++
        players.add(player)
        return player
    }

    override fun render(delta: Float) {
        // Checked before the game renders, so the game sees the new state in the same frame.
        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) state = GameState.MENU
        ScreenUtils.clear(0f, 0f, 0f, 1f)
        game.render(delta)
    }

    override fun resize(width: Int, height: Int) = game.resize(width, height)

    override fun show() = game.show()

    override fun hide() = game.hide()

    override fun dispose() = game.dispose()

    fun quit() = Gdx.app.exit()

    companion object {
        /** The players' colours, in the order of the ship frames. */
        val COLORS = arrayOf(Color.RED, Color.GREEN, Color.SKY, Color.YELLOW)
    }
}
