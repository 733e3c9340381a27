/*
 * Base for drawing systems. Each frame begin applies the viewport, points the batch and shape
 * renderer at the camera and opens the batch; each subclass's process then draws one entity; end
 * closes the batch. setScreenSize rebuilds the viewport from the current STRETCH preference
 * whenever the window size changes. The overlay helpers switch on alpha blending and open and
 * close the shape renderer themselves.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.systems.IteratingSystem
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.Texture.TextureFilter
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.utils.viewport.FitViewport
import com.badlogic.gdx.utils.viewport.StretchViewport
import com.badlogic.gdx.utils.viewport.Viewport
import uk.me.fantastic.retro.Prefs

/**
 * A system that draws its entities over the WIDTH x HEIGHT playfield, with its own camera, viewport,
 * batch and shape renderer. The batch is drawing between begin and end.
 */
abstract class Renderer(aspect: Aspect.Builder, val WIDTH: Float, val HEIGHT: Float) : IteratingSystem(aspect) {
    val cam = OrthographicCamera().apply { setToOrtho(false, WIDTH, HEIGHT) }
    /**
     * Starts as a FitViewport whatever the STRETCH preference says, until setScreenSize replaces
     * it.
     */
    private var viewport: Viewport = FitViewport(WIDTH, HEIGHT, cam)
    val batch = SpriteBatch()
    val shape = ShapeRenderer()

    /**
     * Subclasses draw here; the frame delta is passed in for them rather than read from
     * world.delta.
     */
    abstract fun process(entityId: Int, delta: Float)

    override fun process(entityId: Int) = process(entityId, world.delta)

    override fun begin() {
        // apply sets the GL viewport to this viewport's screen area; the projection matrices are
        // then copied from cam.combined, which the viewport's last update recomputed.
        viewport.apply()
        batch.projectionMatrix = cam.combined
        shape.projectionMatrix = cam.combined
        batch.begin()
    }

    /**
     * Closing the batch flushes everything queued during process.
     */
    override fun end() = batch.end()

    override fun dispose() {
        batch.dispose()
        shape.dispose()
    }

    /** STRETCH fills the window; otherwise the playfield keeps its aspect, with bars beside it. */
    fun setScreenSize(width: Int, height: Int) {
        // A new viewport is made on every call, so a changed STRETCH preference takes effect at
        // the next resize; update with true recentres the camera on the playfield.
        viewport = if (Prefs.BinPref.STRETCH.isEnabled) StretchViewport(WIDTH, HEIGHT, cam) else FitViewport(WIDTH, HEIGHT, cam)
        viewport.update(width, height, true)
    }

    fun setTextureFilter(region: TextureRegion) {
        // Nearest keeps hard pixel edges when the playfield is scaled up, and Linear smooths them.
        // The filter is set on the whole texture, so every region sharing that texture changes
        // with it.
        val filter = if (Prefs.BinPref.BILINEAR.isEnabled) TextureFilter.Linear else TextureFilter.Nearest
        region.texture.setFilter(filter, filter)
    }

    /** Darkens every other line of screen pixels. */
    fun drawScanlines() {
        blend()
        shape.begin(ShapeRenderer.ShapeType.Line)
        shape.color = SCANLINE
        // step is two screen pixels measured in playfield units: with HEIGHT 240 shown 480 pixels
        // tall, step is 1, so one line is drawn for every second screen row.
        val step = 2 * HEIGHT / viewport.screenHeight
        // A quarter step is half a screen pixel, so the first line sits half a pixel above the
        // bottom edge, and in that example the lines fall at 0.25, 1.25, 2.25 and so on.
        var y = step / 4
        while (y < HEIGHT) {
            shape.line(0f, y, WIDTH, y)
            y += step
        }
        shape.end()
    }

    /** Dims the whole playfield, and leaves the batch set to the camera for what is drawn over it. */
    fun darkenScreen(alpha: Float, batch: Batch, shape: ShapeRenderer, cam: Camera) {
        blend()
        // Uses the camera passed in rather than this renderer's own, so the same dimming works
        // under any camera.
        shape.projectionMatrix = cam.combined
        shape.begin(ShapeRenderer.ShapeType.Filled)
        shape.setColor(0f, 0f, 0f, alpha)
        shape.rect(0f, 0f, WIDTH, HEIGHT)
        shape.end()
        // Only the matrix is set here; the batch is left for the caller to begin.
        batch.projectionMatrix = cam.combined
    }

    /**
     * Alpha blending is what makes the half-transparent scanlines and the dimming rectangle show
     * the game through them; it stays enabled after this returns.
     */
    private fun blend() {
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
    }

    companion object {
        val SCANLINE = Color(0f, 0f, 0f, 0.5f)
    }
}
