/*
 * Stores each setting under its enum name in the "retro" Preferences file and falls back to the
 * enum's default until the setting is first written. Numbers move in fixed steps and are clamped
 * to their range. Toggles flip a boolean and then reapply the display options through App. Every
 * write is flushed at once.
 */
package uk.me.fantastic.retro

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils

/** The player's settings, kept in libGDX Preferences so that they last across restarts. */
object Prefs {
    /**
     * Lazy, so the file is opened only on first use, after Gdx.app exists.
     */
    private val prefs by lazy { Gdx.app.getPreferences("retro") }

    /**
     * min and max bound the stored value; step is what increase adds and decrease takes away.
     */
    enum class NumPref(val default: Float, val min: Float, val max: Float, val step: Float) {
        SHIP_HEALTH(3f, 1f, 20f, 1f),
        BULLET_SPEED(200f, 50f, 500f, 10f),
        SHIP_KNOCKBACK(25f, 0f, 200f, 5f),
        BULLET_RATE(4f, 1f, 20f, 1f),
        SHIP_SPEED(100f, 20f, 300f, 10f),
        SHIP_ACC(400f, 50f, 2000f, 50f);

        /**
         * Truncated to a whole number, so a stored 2.5 would show as 2.
         */
        fun displayText() = getNum(this).toInt().toString()
    }

    /**
     * on and off are the labels the menu shows for the two states.
     */
    enum class BinPref(val default: Boolean, private val on: String, private val off: String) {
        FULLSCREEN(false, "FULLSCREEN", "WINDOW"),
        VSYNC(true, "ON", "OFF"),
        LIMIT_FPS(true, "60", "NONE"),
        SMOOTH(false, "SMOOTH", "PIXEL"),
        BILINEAR(false, "SMOOTH", "SHARP"),
        STRETCH(false, "STRETCH", "ASPECT"),
        SCANLINES(false, "ON", "OFF"),
        FPS(false, "ON", "OFF"),
        SPLASH(true, "ON", "OFF");

        /**
         * Read from the preferences on every access, so the file holds the only copy of the state.
         */
        val isEnabled: Boolean get() = prefs.getBoolean(name, default)

        fun displayText() = if (isEnabled) on else off

        /**
         * Writes the flipped value, then reapplies the display settings. The safe cast skips that
         * step when the running listener is not an App.
         */
        fun toggle() {
            prefs.putBoolean(name, !isEnabled).flush()
            (Gdx.app.applicationListener as? App)?.applyOptions()
        }
    }

    enum class StringPref(val default: String) {
        HOST("localhost");

        fun displayText() = getString(this)
    }

    fun getNum(p: NumPref) = prefs.getFloat(p.name, p.default)

    /**
     * Example: BULLET_SPEED at 500 plus its step of 10 gives 510, which setNum clamps back to 500.
     */
    fun increase(p: NumPref) = setNum(p, getNum(p) + p.step)

    fun decrease(p: NumPref) = setNum(p, getNum(p) - p.step)

    /**
     * Every numeric write passes through this clamp; SHIP_HEALTH at 1, decreased, becomes 0 and is
     * raised back to 1.
     */
    private fun setNum(p: NumPref, value: Float) = prefs.putFloat(p.name, MathUtils.clamp(value, p.min, p.max)).flush()

    fun getString(p: StringPref): String = prefs.getString(p.name, p.default)

    /**
     * Unbounded; the menu appends typed characters one at a time through this.
     */
    fun setString(p: StringPref, value: String) = prefs.putString(p.name, value).flush()
}
