/*
 * Draws every entity that has both a Position and a Sprite through a batch that runs a custom
 * shader. A sprite whose flasher is positive gets a looping flash colour as its tint. initialize
 * must run first to check the shader and install it on the batch; end adds scanlines when that
 * preference is on.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import uk.me.fantastic.retro.Prefs
import uk.me.fantastic.retro.components.Position
import uk.me.fantastic.retro.components.Sprite

class SpriteRenderer(WIDTH: Float, HEIGHT: Float) : Renderer(Aspect.all(Position::class.java, Sprite::class.java), WIDTH, HEIGHT) {

    internal lateinit var positionMapper: ComponentMapper<Position>
    internal lateinit var spriteMapper: ComponentMapper<Sprite>

    val shader = ShaderProgram(Gdx.files.internal("shaders/test.vert"), Gdx.files.internal("shaders/test.frag"))

    /**
     * Three frames of 0.033333335 s each, so one looping cycle lasts about 0.1 s; a timer of 0.05
     * gives frame index 1, which is black.
     */
    var flash: Animation<Color> = Animation(0.033333335f, Color.WHITE, Color.BLACK, Color(0f, 0f, 0f, 0f))

    override fun initialize() {
        super.initialize()
        ShaderProgram.pedantic = false

        // A failed compile prints the shader log to stderr and ends the process, so no frame is
        // ever drawn with that shader.
        if (!shader.isCompiled) {
            System.err.println(shader.log)
            System.exit(0)
        }
        if (!shader.log.isEmpty()) println(shader.log)
        batch.shader = shader
        batch.color = Color(0f, 0f, 0f, 0f)
    }

    override fun begin() {
        super.begin()
    }

    override fun process(entityId: Int, delta: Float) {
        // get components off entity id
        val position = positionMapper.get(entityId)
        val sprite = spriteMapper.get(entityId)
        setTextureFilter(sprite.texture)
        // The colour is set for every entity because the batch colour persists between draws;
        // without the else branch a non-flashing sprite would keep the previous sprite's tint.
        if (sprite.flasher > 0)  batch.color = flash.getKeyFrame(sprite.timer, true) else batch.color = Color(0f,0f,0f,0f)
        if (Prefs.BinPref.SMOOTH.isEnabled) { // draw exactly at the entity's position
            batch.draw(sprite.texture, position.x, position.y)
        } else { // snap positions to whole pixels
            // Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
            val rx = Math.round(position.x).toFloat()
            val ry = Math.round(position.y).toFloat()
            batch.draw(sprite.texture, rx, ry)
        }
    }

    override fun end() {
        super.end()
        if (Prefs.BinPref.SCANLINES.isEnabled) {
            drawScanlines()
        }
    }

    override fun dispose() {
        super.dispose()
        shader.dispose()
    }
}
