/*
 * Reads the keys and the touchscreen sticks again on every access to move or aim, and adds them
 * together on each axis.
 */
package uk.me.fantastic.retro.game.input

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import uk.me.fantastic.retro.systems.TouchscreenJoystick.Companion.LStickHorizontalAxis
import uk.me.fantastic.retro.systems.TouchscreenJoystick.Companion.LStickVerticalAxis
import uk.me.fantastic.retro.systems.TouchscreenJoystick.Companion.RStickHorizontalAxis
import uk.me.fantastic.retro.systems.TouchscreenJoystick.Companion.RStickVerticalAxis
import uk.me.fantastic.retro.utils.Vec

/**
 * The local player: WASD moves and the arrow keys aim and fire; on a touchscreen the left and right sticks,
 * whose vertical axes point down the screen.
 */
class KeyboardInput : InputDevice() {
    /**
     * Each key axis gives -1, 0 or 1, and the stick's value is added to it. The vertical stick is
     * subtracted because its axis grows downwards, so W held with the stick at rest gives (0, 1).
     * A key and a stick pushed the same way together can go beyond 1.
     */
    override val move: Vec get() = Vec(axis(Keys.D, Keys.A) + LStickHorizontalAxis, axis(Keys.W, Keys.S) - LStickVerticalAxis)
    override val aim: Vec get() = Vec(axis(Keys.RIGHT, Keys.LEFT) + RStickHorizontalAxis, axis(Keys.UP, Keys.DOWN) - RStickVerticalAxis)

    /**
     * Opposite keys cancel each other: D and A held together give 0.
     */
    private fun axis(plus: Int, minus: Int) = key(plus) - key(minus)

    private fun key(key: Int) = if (Gdx.input.isKeyPressed(key)) 1f else 0f
}
