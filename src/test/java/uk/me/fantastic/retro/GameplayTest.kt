package uk.me.fantastic.retro

import com.artemis.Component
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import uk.me.fantastic.retro.components.Damage
import uk.me.fantastic.retro.components.HasPlayer
import uk.me.fantastic.retro.components.Owner
import uk.me.fantastic.retro.components.Position
import uk.me.fantastic.retro.components.Sprite
import uk.me.fantastic.retro.components.Text
import uk.me.fantastic.retro.components.Velocity
import uk.me.fantastic.retro.game.input.RemoteInput
import uk.me.fantastic.retro.screens.GameSession
import uk.me.fantastic.retro.utils.Vec

class GameplayTest {
    private val session = Gl.run { GameSession(GameSession.NetworkRole.NONE) }
    private val m = session.uniGame.mapper
    private val world = session.uniGame.factory.world

    @AfterEach
    fun dispose() = Gl.run { session.dispose() }

    /** Takes out the local player, the robot and its shots; the given remote players take their place. */
    private fun play(vararg inputs: RemoteInput): List<Int> = Gl.run {
        session.players.clear()
        session.render(0f)
        session.entities(Velocity::class.java).forEach(world::delete)
        inputs.forEach { session.addPlayer(it) }
        session.render(0f)
        session.render(0f)
        inputs.map { it.ship }
    }

    private fun bullet(at: Int, owner: Int, damage: Float, speed: Float) = Gl.run {
        val bullet = world.createEntity().edit()
        val from = m.positionMapper.get(at)
        bullet.create(Position::class.java).apply { x = from.x + 2; y = from.y + 2 }
        bullet.create(Velocity::class.java).x = speed
        bullet.create(Sprite::class.java).animation = Resources.Animations.BULLETS
        bullet.create(Damage::class.java).damage = damage
        bullet.create(Owner::class.java).owner = owner
        bullet.entityId
    }

    private fun count(type: Class<out Component>) = Gl.run { session.entities(type).size }

    @Test
    fun shipFliesWithItsInputAndStopsAtTheWall() {
        val ship = play(RemoteInput().apply { move = Vec(1f, 0f) })[0]
        // Row 8 of the map: open from x 320 to the wall cell at x 400.
        Gl.run { m.positionMapper.get(ship).apply { x = 320f; y = 120f } }
        Gl.frames(session, 180)
        val x = Gl.run { m.positionMapper.get(ship).x }
        assertTrue(x > 380 && x + 8 <= 400, "x $x")
    }

    @Test
    fun shipFiresAtItsRateAndBulletsEnd() {
        val input = RemoteInput()
        val ship = play(input)[0]
        // The open row along the top of the map, with room for two seconds of flight.
        Gl.run { m.positionMapper.get(ship).apply { x = 24f; y = 210f } }
        input.aim = Vec(1f, 0f)
        Gl.frames(session, 59)
        val bullets = Gl.run { session.entities(Owner::class.java).filter { m.ownerMapper.get(it).owner == ship } }
        assertEquals(Prefs.getNum(Prefs.NumPref.BULLET_RATE).toInt(), bullets.size)
        assertEquals(Prefs.getNum(Prefs.NumPref.BULLET_SPEED), Gl.run { m.velocityMapper.get(bullets[0]).x })
        input.aim = Vec()
        val slow = bullet(ship, -1, 0f, MIN_SPEED_LESS)
        Gl.frames(session, 1)
        Gl.run { assertTrue(!world.entityManager.isActive(slow) && world.entityManager.isActive(ship)) }
    }

    @Test
    fun destroyingAShipScoresTellsAndRespawnsIt() {
        val (p1, p2) = play(RemoteInput(), RemoteInput())
        // Apart, in case both took one spawn point.
        Gl.run { m.positionMapper.get(p1).apply { x = 24f; y = 210f } }
        val own = bullet(p2, p2, 100f, 50f)
        Gl.frames(session, 1)
        assertEquals(Prefs.getNum(Prefs.NumPref.SHIP_HEALTH), Gl.run { m.healthMapper.get(p2).health }, "own bullet")
        Gl.run { world.delete(own) }
        bullet(p2, p1, 100f, 50f)
        Gl.frames(session, 4)
        assertEquals(listOf(1, 0), session.players.map { it.score })
        val (winner, loser) = session.players
        assertEquals(listOf("${winner.name} destroyed ${loser.name}"), Gl.run { session.entities(Text::class.java).map { m.textMapper.get(it).text } })
        Gl.run {
            val ships = session.entities(HasPlayer::class.java)
            assertEquals(setOf(p1, session.players[1].input!!.ship), ships.toSet())
            assertEquals(Prefs.getNum(Prefs.NumPref.SHIP_HEALTH), m.healthMapper.get(session.players[1].input!!.ship).health)
        }
        assertEquals(8, count(Sprite::class.java) - count(HasPlayer::class.java) - 1)
    }

    @Test
    fun robotMovesAndFires() {
        Gl.run { session.players.clear() }
        Gl.frames(session, 1, 0f)
        val robot = Gl.run { session.entities(HasPlayer::class.java)[0] }
        val start = Gl.run { m.positionMapper.get(robot).run { Vec(x, y) } }
        Gl.frames(session, 60)
        Gl.run {
            assertNotEquals(start, m.positionMapper.get(robot).run { Vec(x, y) })
            assertTrue(session.entities(Owner::class.java).any { m.ownerMapper.get(it).owner == robot })
        }
    }

    @Test
    fun messageShowsForFiveSeconds() {
        Gl.run { session.game.postMessage("hello") }
        Gl.frames(session, 4, 1f)
        assertEquals(1, count(Text::class.java))
        Gl.frames(session, 2, 1f)
        assertEquals(0, count(Text::class.java))
    }

    companion object {
        const val MIN_SPEED_LESS = 10f
    }
}
