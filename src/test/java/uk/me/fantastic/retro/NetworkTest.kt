/*
 * Runs a server session and a client session in one process and one window, rendering them in
 * turn, and checks that the client joins, sees the same players and messages, and steers its ship
 * on the server.
 */
package uk.me.fantastic.retro

import com.badlogic.gdx.Input.Keys
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import uk.me.fantastic.retro.components.HasPlayer
import uk.me.fantastic.retro.components.Text
import uk.me.fantastic.retro.screens.GameSession

class NetworkTest {
    @Test
    fun clientJoinsSeesTheServersArenaAndSteersItsShip() {
        val server = Gl.run { GameSession(GameSession.NetworkRole.SERVER) }
        val m = server.uniGame.mapper
        Gl.frames(server, 1, 0f)
        // Ships with a null player, the robots, are removed from the server so only human ships
        // remain.
        Gl.run { server.entities(HasPlayer::class.java).filter { m.playerMapper.get(it).player == null }.forEach(server.uniGame.factory.world::delete) }
        val client = Gl.run { GameSession(GameSession.NetworkRole.CLIENT) }
        // Each step renders both sessions in one job, then sleeps 10 ms off the GL thread so
        // network traffic can arrive between frames.
        val frames = { n: Int -> repeat(n) { Gl.run { server.render(1 / 60f); client.render(1 / 60f) }; Thread.sleep(10) } }
        frames(20)
        assertFalse(client.buffering)
        assertEquals(listOf("P1", "P2"), client.players.map { it.name })
        Gl.run {
            assertEquals(2, client.entities(HasPlayer::class.java).size)
            for (session in listOf(server, client)) {
                assertEquals(listOf("P2 joined"), session.entities(Text::class.java).map { session.uniGame.mapper.textMapper.get(it).text })
            }
        }
        // P2 is the client's player, so this is the server's copy of the client's ship.
        val ship = server.players[1].input!!.ship
        val x = m.positionMapper.get(ship).x
        // Both sessions read the same Gdx.input; the check below is on the server's position for
        // P2's ship.
        Gl.run { Gl.key(Keys.D, true) }
        frames(20)
        Gl.run { Gl.key(Keys.D, false) }
        assertTrue(m.positionMapper.get(ship).x > x)
        Gl.run {
            client.dispose()
            server.dispose()
        }
    }
}
