// Stand-in, with ProfilerPlugin, for the artemis-odb contrib profiler: its key (P unless set) shows and
// hides each system's last processing time over the game.
package net.mostlyoriginal.plugin.profiler

import com.artemis.BaseSystem
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.SpriteBatch

class ProfilerSystem : BaseSystem() {
    /** Nanoseconds that each system took in its last frame, by name. */
    val times = LinkedHashMap<String, Long>()
    var shown = false
    private var key = Input.Keys.P
    private lateinit var batch: SpriteBatch
    private lateinit var font: BitmapFont

    fun setKey(key: Int) {
        this.key = key
    }

    override fun initialize() {
        batch = SpriteBatch()
        font = BitmapFont()
    }

    override fun processSystem() {
        if (Gdx.input.isKeyJustPressed(key)) shown = !shown
        if (!shown) return
        val width = Gdx.graphics.backBufferWidth
        val height = Gdx.graphics.backBufferHeight
        Gdx.gl.glViewport(0, 0, width, height)
        batch.projectionMatrix.setToOrtho2D(0f, 0f, width.toFloat(), height.toFloat())
        batch.begin()
        var y = height - 8f
        for ((name, nanos) in times) {
            font.draw(batch, "%.3f ms  %s".format(nanos / 1e6, name), 8f, y)
            y -= font.lineHeight
        }
        batch.end()
    }

    override fun dispose() {
        batch.dispose()
        font.dispose()
    }
}
