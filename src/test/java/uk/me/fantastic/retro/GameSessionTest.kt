/*
 * Runs whole single-player sessions on the GL thread through Gl and checks what they put into the
 * world and what they leave behind when disposed.
 */
package uk.me.fantastic.retro

import com.badlogic.gdx.graphics.Mesh
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import uk.me.fantastic.retro.components.HasPlayer
import uk.me.fantastic.retro.components.IsPointer
import uk.me.fantastic.retro.screens.GameSession

class GameSessionTest {
    @Test
    fun singlePlayPutsPlayerAndRobotAtSpawnPointsWithThePointer() {
        val session = Gl.run { GameSession(GameSession.NetworkRole.NONE) }
        // Two zero-delta frames let the spawner create the ships without anything moving away from
        // its spawn point.
        Gl.frames(session, 2, 0f)
        Gl.run {
            val m = session.uniGame.mapper
            val ships = session.entities(HasPlayer::class.java)
            // Sorting by null-ness puts the human's ship first, so the check expects exactly one
            // ship for the local player and one robot ship with a null player.
            assertEquals(listOf(session.players[0], null), ships.map { m.playerMapper.get(it).player }.sortedBy { it == null })
            for (ship in ships) {
                val position = m.positionMapper.get(ship)
                assertTrue(Pair(position.x, position.y) in session.uniGame.background.spawnPoints)
            }
            assertEquals(1, session.entities(IsPointer::class.java).size)
            session.dispose()
        }
    }

    @Test
    fun endingASessionReleasesItsTexturesMeshesShadersAndFrameBuffers() {
        fun countAfterASession() = Gl.run {
            GameSession(GameSession.NetworkRole.NONE).dispose()
            listOf(Texture.getNumManagedTextures(), Mesh.getManagedStatus(), ShaderProgram.getNumManagedShaderPrograms(), GLFrameBuffer.getManagedStatus())
        }
        // The baseline is taken after one session rather than before any, which leaves out
        // anything loaded once and kept; a session that failed to release a GL resource would make
        // the second counts higher.
        assertEquals(countAfterASession(), countAfterASession())
    }
}
