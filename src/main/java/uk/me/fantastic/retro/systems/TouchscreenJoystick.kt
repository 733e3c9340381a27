/*
 * Turns up to five touch pointers into virtual analogue sticks and publishes their values in
 * shared companion fields. Each pointer index owns one slot: a new touch fixes the stick's origin
 * and its side of the screen, later frames update its direction from that origin, and releasing
 * the touch clears the slot. All four axis fields are then rebuilt from the live slots every
 * frame.
 */
package uk.me.fantastic.retro.systems

import com.artemis.BaseSystem
import com.badlogic.gdx.Application.ApplicationType
import com.badlogic.gdx.Gdx
import uk.me.fantastic.retro.utils.Vec

class TouchscreenJoystick : BaseSystem() {
    data class Joystick(val origin: Vec, var position: Vec, val touch: Int, val left: Boolean)

    var joysticks: Array<Joystick?> = arrayOfNulls(5)

    override fun processSystem() {
        /**
         * On desktop the axis fields are left as they were, not zeroed.
         */
        if (Gdx.app.type == ApplicationType.Desktop) return
        for (i in joysticks.indices) {
            if (Gdx.input.isTouched(i)) {
                val x = Gdx.input.getX(i).toFloat()
                val y = Gdx.input.getY(i).toFloat()
                val p = Vec(x, y)
                val j = joysticks[i]
                if (j == null) {
                    // width / 2 is integer division, so on a screen 1281 pixels wide the
                    // left/right split falls at x 640.
                    joysticks[i] = Joystick(p, Vec(), i, x < Gdx.graphics.width / 2)
                    println("new joystick $i")
                } else {
                    j.position = (p - j.origin).normVector()
                }
            } else {
                joysticks[i] = null
            }
        }
        LStickHorizontalAxis = 0f
        LStickVerticalAxis = 0f
        RStickHorizontalAxis = 0f
        RStickVerticalAxis = 0f
        /**
         * When two live sticks are on the same side, the one with the higher pointer index
         * overwrites the values of the lower one.
         */
        for (joystick in joysticks) {
            if (joystick != null) {
                if (joystick.left) {
                    LStickVerticalAxis = joystick.position.y
                    LStickHorizontalAxis = joystick.position.x
                } else {
                    RStickVerticalAxis = joystick.position.y
                    RStickHorizontalAxis = joystick.position.x
                }
            }
        }
    }

    companion object {
        var LStickHorizontalAxis = 0f
        var RStickHorizontalAxis = 0f
        var LStickVerticalAxis = 0f
        var RStickVerticalAxis = 0f
    }
}
