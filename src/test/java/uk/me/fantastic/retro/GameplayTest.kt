/*
 * Drives real sessions frame by frame on the GL thread to check movement, firing, scoring,
 * respawning, the robot, the pointer, flashing and messages. Each test goes through play, which
 * builds a session, swaps its players for remote inputs whose move and aim the test sets directly,
 * runs the checks with the new ships' ids and disposes the session; helpers place entities and
 * create bullets straight in the Artemis world.
 */
package uk.me.fantastic.retro

import com.badlogic.gdx.Gdx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import uk.me.fantastic.retro.Prefs.NumPref.SHIP_HEALTH
import uk.me.fantastic.retro.components.Damage
import uk.me.fantastic.retro.components.HasPlayer
import uk.me.fantastic.retro.components.IsPointer
import uk.me.fantastic.retro.components.Owner
import uk.me.fantastic.retro.components.Position
import uk.me.fantastic.retro.components.Sprite
import uk.me.fantastic.retro.components.Text
import uk.me.fantastic.retro.components.Velocity
import uk.me.fantastic.retro.game.input.RemoteInput
import uk.me.fantastic.retro.screens.GameSession
import uk.me.fantastic.retro.utils.Vec

class GameplayTest {
    private lateinit var session: GameSession
    private val m get() = session.uniGame.mapper
    private val world get() = session.uniGame.factory.world

    /** On the GL thread: single play, where the given remote players replace the local one and the robot. */
    private fun play(vararg inputs: RemoteInput, robot: Boolean = false, test: (List<Int>) -> Unit) = Gl.run {
        session = GameSession(GameSession.NetworkRole.NONE)
        // Clearing the players before the first frame stops the spawner from making a ship for the
        // local player.
        session.players.clear()
        frames(1, 0f)
        // Deleting everything with Velocity removes the robot's ship, along with anything else
        // that moves; with robot true they are kept.
        if (!robot) session.entities(Velocity::class.java).forEach(world::delete)
        inputs.forEach { session.addPlayer(it) }
        // Two zero-delta frames let the deletions take effect and give each added player a ship,
        // which the test reads through each input's ship.
        frames(2, 0f)
        test(inputs.map { it.ship })
        session.dispose()
    }

    /**
     * Called inside play's Gl.run, so all n renders happen within one window frame.
     */
    private fun frames(n: Int, delta: Float = 1 / 60f) = repeat(n) { session.render(delta) }

    private fun place(entity: Int, x: Float, y: Float) = m.positionMapper.get(entity).let { it.x = x; it.y = y }

    /**
     * Creates a bullet two units in from the given entity's corner, flying right at speed, with
     * 100 damage so that one hit finishes any ship with at most 100 health.
     */
    private fun bullet(at: Int, owner: Int, speed: Float) = world.createEntity().edit().run {
        create(Position::class.java)
        place(entityId, m.positionMapper.get(at).x + 2, m.positionMapper.get(at).y + 2)
        create(Velocity::class.java).x = speed
        create(Sprite::class.java).animation = Resources.Animations.BULLETS
        create(Damage::class.java).damage = 100f
        create(Owner::class.java).owner = owner
        entityId
    }

    @Test
    fun shipFliesWithItsInputAndStopsAtTheWall() = play(RemoteInput().apply { move = Vec(1f, 0f) }) { (ship) ->
        // Row 8 of the map is open from x 320 to the wall cell at x 400.
        place(ship, 320f, 120f)
        // 180 frames at 1/60 s is three seconds, plenty to reach the wall; the check then wants
        // the ship's 8-unit width to stay in the open cells, so x must lie in (380, 392].
        frames(180)
        val x = m.positionMapper.get(ship).x
        assertTrue(x > 380 && x + 8 <= 400, "x $x")
    }

    @Test
    fun shipFiresAtItsRateAndSlowBulletsEnd() {
        val input = RemoteInput()
        play(input) { (ship) ->
            place(ship, 24f, 210f) // the open top row
            input.aim = Vec(1f, 0f)
            // 59 frames is just under one second; with the first shot on the first frame and one
            // every 60/rate frames after it, that gives exactly BULLET_RATE shots when the rate
            // divides 60.
            frames(59)
            val bullets = session.entities(Damage::class.java)
            assertEquals(Prefs.getNum(Prefs.NumPref.BULLET_RATE).toInt(), bullets.size)
            // The bullet's x velocity equals BULLET_SPEED because aim (1, 0) is already unit
            // length.
            assertEquals(Prefs.getNum(Prefs.NumPref.BULLET_SPEED), m.velocityMapper.get(bullets[0]).x)
            input.aim = Vec()
            // Clearing the aim first means any bullet still present after the next frame can only
            // be this one.
            val slow = bullet(ship, -1, 10f)
            frames(1)
            assertFalse(world.entityManager.isActive(slow))
            assertTrue(world.entityManager.isActive(ship))
        }
    }

    @Test
    fun destroyingAShipScoresTellsAndRespawnsIt() = play(RemoteInput(), RemoteInput()) { (p1, p2) ->
        place(p1, 24f, 210f) // apart, in case both took one spawn point
        // The ship's own bullet is run for one frame and then removed by hand; it must not have
        // changed that ship's health.
        world.delete(bullet(p2, p2, 50f).also { frames(1) })
        assertEquals(Prefs.getNum(SHIP_HEALTH), m.healthMapper.get(p2).health, "own bullet")
        bullet(p2, p1, 50f)
        // p1's bullet overlaps p2 from the start; four frames cover the hit, the deletion and the
        // respawn.
        frames(4)
        val (winner, loser) = session.players
        assertEquals(listOf(1, 0), listOf(winner.score, loser.score))
        assertEquals(listOf("${winner.name} destroyed ${loser.name}"), session.entities(Text::class.java).map { m.textMapper.get(it).text })
        // The loser's input now points at its new ship, which must be the only other HasPlayer
        // entity and must start at full health.
        val ship = loser.input!!.ship
        assertEquals(setOf(p1, ship), session.entities(HasPlayer::class.java).toSet())
        assertEquals(Prefs.getNum(SHIP_HEALTH), m.healthMapper.get(ship).health)
        assertEquals(2 + 8 + 1, session.entities(Sprite::class.java).size, "ships, debris and pointer")
    }

    @Test
    fun robotMovesAndFires() = play(robot = true) {
        val robot = session.entities(HasPlayer::class.java)[0]
        val start = m.positionMapper.get(robot).run { Vec(x, y) }
        frames(60)
        assertNotEquals(start, m.positionMapper.get(robot).run { Vec(x, y) })
        assertTrue(session.entities(Owner::class.java).any { m.ownerMapper.get(it).owner == robot })
    }

    @Test
    fun pointerFollowsTheMouseAndAFlashRunsOut() = play(RemoteInput()) { (ship) ->
        for ((name, value) in listOf("mouseX" to 416, "mouseY" to 256)) {
            // Sets the mouse position fields of the backend's input by reflection, since nothing
            // moves a real mouse over the test window.
            Gdx.input.javaClass.getDeclaredField(name).apply { isAccessible = true }.setInt(Gdx.input, value)
        }
        m.spriteMapper.get(ship).flasher = 0.3f
        // 20 frames at 1/60 s is a third of a second, longer than the 0.3 s flash.
        frames(20)
        val pointer = session.entities(IsPointer::class.java)[0]
        assertEquals(Vec(204f, 124f), m.positionMapper.get(pointer).run { Vec(x, y) })
        assertTrue(m.spriteMapper.get(ship).flasher <= 0)
    }

    @Test
    fun messageShowsForFiveSeconds() = play {
        session.game.postMessage("hello")
        // Four one-second frames leave the message showing; two more take it past five seconds, so
        // by six it is gone.
        frames(4, 1f)
        assertEquals(1, session.entities(Text::class.java).size)
        frames(2, 1f)
        assertEquals(0, session.entities(Text::class.java).size)
    }
}
