/*
 * Steers a bot from its ship's own velocity, which it reads through the game's mappers each time
 * move is asked for.
 */
package uk.me.fantastic.retro.game.input

import com.badlogic.gdx.math.MathUtils
import uk.me.fantastic.retro.game.unigame.GameMappers
import uk.me.fantastic.retro.utils.Vec

/** Flies its ship on a straight heading, firing along it, and takes a new heading once it has stopped against a wall. */
class RobotInput(val mapper: GameMappers) : InputDevice() {
    private var heading = Vec()

    override val move: Vec
        get() {
            val v = mapper.velocityMapper.get(ship)
            // Compares squared speed with STOPPED squared to avoid a square root. A velocity of
            // (6, 8) gives 100, which is not below 100, so the heading stays.
            if (v.x * v.x + v.y * v.y < STOPPED * STOPPED) {
                // A fresh random direction, normalised; aim returns this same heading, so the bot
                // fires where it flies.
                heading = Vec(MathUtils.random(-1f, 1f), MathUtils.random(-1f, 1f)).normVector()
            }
            return heading
        }
    override val aim: Vec get() = heading

    companion object {
        const val STOPPED = 10f
    }
}
