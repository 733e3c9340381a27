/*
 * KryoNet's thread never touches the world: an incoming world is kept as bytes in latest, and the
 * player list and messages are posted to the game thread. On each world step, processSystem
 * deletes every shared entity, loads the newest bytes in their place, and then sends this frame's
 * input as four floats.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.BaseSystem
import com.artemis.EntitySubscription
import com.artemis.io.SaveFileFormat
import com.artemis.managers.WorldSerializationManager
import com.badlogic.gdx.Gdx
import com.esotericsoftware.kryonet.Client
import com.esotericsoftware.kryonet.Connection
import com.esotericsoftware.kryonet.Listener
import uk.me.fantastic.retro.App
import uk.me.fantastic.retro.Prefs
import uk.me.fantastic.retro.components.IsPointer
import uk.me.fantastic.retro.components.Text
import uk.me.fantastic.retro.game.Player
import uk.me.fantastic.retro.game.input.KeyboardInput
import uk.me.fantastic.retro.screens.GameSession
import java.io.ByteArrayInputStream
import java.io.IOException

/**
 * Plays on the server kept in the HOST preference: sends the local input every frame. Each world received
 * replaces the last, keeping the local pointer and messages; the players follow the server's, and each Text
 * shows as a message. KryoNet's other events are handled on the game's thread.
 */
class NetworkClient(val session: GameSession) : BaseSystem() {
    internal lateinit var manager: WorldSerializationManager
    private lateinit var client: Client
    private lateinit var shared: EntitySubscription
    private val input = KeyboardInput()
    /** The newest world received; only it is loaded, once a frame. */
    @Volatile private var latest: ByteArray? = null

    override fun initialize() {
        // The same set the server saves: everything except messages and the pointer, and these are
        // the entities a reload replaces.
        shared = world.aspectSubscriptionManager.get(Aspect.exclude(Text::class.java, IsPointer::class.java))
        // Write and object buffers match the server's; the object buffer limits the largest world
        // that can be received.
        client = Client(NetworkServer.BUFFER, NetworkServer.BUFFER)
        // Kryo numbers classes in the order they are registered, so this must match the server
        // exactly.
        NetworkServer.register(client.kryo)
        client.addListener(object : Listener() {
            override fun received(connection: Connection, o: Any) {
                // Runs on KryoNet's thread. A newer world overwrites one not yet loaded, so a slow
                // frame skips worlds instead of queueing them.
                if (o is ByteArray) latest = o else Gdx.app.postRunnable { receive(o) }
            }
        })
        client.start()
        val host = Prefs.getString(Prefs.StringPref.HOST)
        try {
            // Blocks for up to TIMEOUT milliseconds. If it fails, the client stays unconnected,
            // sends nothing, and buffering stays true.
            client.connect(TIMEOUT, host, NetworkServer.PORT)
        } catch (e: IOException) {
            App.log("cannot reach $host: ${e.message}")
        }
    }

    private fun receive(o: Any) {
        when (o) {
            is Text -> session.game.postMessage(o.text)
            is ArrayList<*> -> {
                // Replaced wholesale by the server's list, in the server's order.
                session.players.clear()
                o.forEach { session.players.add(it as Player) }
            }
        }
    }

    override fun processSystem() {
        latest?.let {
            // Cleared before loading, so the same world is never loaded twice.
            latest = null
            val old = shared.entities
            // Removes the old shared entities; the pointer and Text entities are outside the
            // subscription and survive.
            for (i in 0 until old.size()) world.delete(old[i])
            manager.load(ByteArrayInputStream(it), SaveFileFormat::class.java)
            session.buffering = false
        }
        // Worlds already received are still loaded above, even after the connection drops.
        if (!client.isConnected) return
        val move = input.move
        val aim = input.aim
        // Sent every frame, even when unchanged. The order must match the server's reading: move
        // in indexes 0 and 1, aim in 2 and 3.
        client.sendTCP(floatArrayOf(move.x, move.y, aim.x, aim.y))
    }

    override fun dispose() = client.stop()

    companion object {
        // Milliseconds, the unit KryoNet's connect takes.
        const val TIMEOUT = 5000
    }
}
