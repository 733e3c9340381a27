/*
 * Two threads meet here only through postRunnable. KryoNet's thread posts joins, leaves and input,
 * and the game thread applies them, so the clients map, the session's lists and the world change
 * only on the game thread. The clients map ties each connection to the player made for it, which
 * is how input and departures find their player. processSystem serializes the shared entities once
 * per step and sends the same bytes to every connection, followed by the player list.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.BaseSystem
import com.artemis.ComponentMapper
import com.artemis.EntitySubscription
import com.artemis.io.SaveFileFormat
import com.artemis.managers.WorldSerializationManager
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryonet.Connection
import com.esotericsoftware.kryonet.Listener
import com.esotericsoftware.kryonet.Server
import uk.me.fantastic.retro.components.HasPlayer
import uk.me.fantastic.retro.components.IsPointer
import uk.me.fantastic.retro.components.Text
import uk.me.fantastic.retro.game.Player
import uk.me.fantastic.retro.game.input.RemoteInput
import uk.me.fantastic.retro.screens.GameSession
import uk.me.fantastic.retro.utils.Vec
import java.io.ByteArrayOutputStream

/**
 * Serves network play on PORT. Each client that connects gets a player whose input its messages feed; one
 * that leaves is removed with its player and ship. Every frame each connection gets the world, less the
 * messages and the pointer, and the players. KryoNet's events are handled on the game's thread.
 */
class NetworkServer(val session: GameSession) : BaseSystem() {
    internal lateinit var manager: WorldSerializationManager
    internal lateinit var playerMapper: ComponentMapper<HasPlayer>
    private lateinit var server: Server
    private lateinit var shared: EntitySubscription
    /**
     * Holds only connections that have joined; the session's connections list mirrors its keys.
     */
    private val clients = HashMap<Connection, Player>()

    override fun initialize() {
        // The same set the client replaces on each load; the pointer and messages stay local to
        // each end.
        shared = world.aspectSubscriptionManager.get(Aspect.exclude(Text::class.java, IsPointer::class.java))
        server = Server(BUFFER, BUFFER)
        register(server.kryo)
        server.addListener(object : Listener() {
            // Joins and leaves run on the game thread, because they change the session's lists and
            // the world.
            override fun connected(connection: Connection) = Gdx.app.postRunnable { join(connection) }

            override fun disconnected(connection: Connection) = Gdx.app.postRunnable { leave(connection) }

            override fun received(connection: Connection, o: Any) {
                if (o is FloatArray) Gdx.app.postRunnable {
                    (clients[connection]?.input as? RemoteInput)?.apply {
                        move = Vec(o[0], o[1])
                        aim = Vec(o[2], o[3])
                    }
                }
            }
        })
        // Opens PORT for TCP only; start then runs KryoNet's own thread, which calls the listener
        // above.
        server.bind(PORT)
        server.start()
    }

    private fun join(connection: Connection) {
        session.connections.add(connection)
        // The name is P followed by id + 1, as set in addPlayer.
        val player = session.addPlayer(RemoteInput())
        clients[connection] = player
        session.game.postMessage("${player.name} joined")
    }

    private fun leave(connection: Connection) {
        session.connections.remove(connection)
        // An unknown connection stops here, after its entry has left the session's list.
        val player = clients.remove(connection) ?: return
        session.players.remove(player)
        // Never null for a client's player, since join always gives it a RemoteInput.
        val ship = player.input!!.ship
        // ship is only an id, so the entity is deleted only while it still belongs to this player;
        // a ship already destroyed, whose id now names another entity, is left alone.
        if (playerMapper.has(ship) && playerMapper.get(ship).player == player) world.delete(ship)
    }

    override fun processSystem() {
        // With no clients, no world is saved at all.
        if (session.connections.isEmpty()) return
        val out = ByteArrayOutputStream()
        // The same bytes go to every connection, so the world is saved once per step however many
        // clients there are.
        manager.save(out, SaveFileFormat(shared))
        val saved = out.toByteArray()
        for (connection in session.connections) {
            // A client that falls behind skips frames rather than overflowing its buffer.
            if (connection.tcpWriteBufferSize > BUFFER / 2) continue
            connection.sendTCP(saved)
            // Sent as a separate message after the world; the client keeps only the newest world
            // but applies every player list in order.
            connection.sendTCP(session.players)
        }
    }

    override fun dispose() = server.stop()

    companion object {
        const val PORT = 54555
        // 1 MiB, or 1,048,576 bytes, used for both the write and the object buffers at each end.
        const val BUFFER = 1 shl 20

        /** The classes that cross the wire, registered in the same order at both ends. */
        fun register(kryo: Kryo) {
            // Adding a class at one end only, or reordering this list, breaks the numbering both
            // ends share. Color is here because each Player carries one.
            for (type in listOf(ByteArray::class.java, FloatArray::class.java, Text::class.java,
                    ArrayList::class.java, Player::class.java, Color::class.java)) kryo.register(type)
        }
    }
}
