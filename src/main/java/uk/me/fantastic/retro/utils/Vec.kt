/*
 * An immutable pair used for input move and aim; data class equality lets tests compare positions
 * directly.
 */
package uk.me.fantastic.retro.utils

/** A direction or point in two dimensions. */
data class Vec(val x: Float = 0f, val y: Float = 0f) {
    operator fun minus(other: Vec) = Vec(x - other.x, y - other.y)

    /** The same direction at length 1; the zero vector stays zero. */
    fun normVector(): Vec {
        val length = Math.sqrt((x * x + y * y).toDouble()).toFloat()
        return if (length == 0f) this else Vec(x / length, y / length)
    }
}
