/*
 * Each frame moves every pointer entity so that its sprite is centred on the mouse in playfield
 * coordinates rather than window pixels.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.artemis.systems.IteratingSystem
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector3
import uk.me.fantastic.retro.components.IsPointer
import uk.me.fantastic.retro.components.Position
import uk.me.fantastic.retro.components.Sprite
import uk.me.fantastic.retro.screens.GameSession

/** Centres the pointer on the mouse, through the camera of the game's sprite renderer. */
class PointerController(val session: GameSession) : IteratingSystem(Aspect.all(IsPointer::class.java, Position::class.java, Sprite::class.java)) {
    internal lateinit var positionMapper: ComponentMapper<Position>
    internal lateinit var spriteMapper: ComponentMapper<Sprite>

    override fun process(entityId: Int) {
        // Gdx.input reports window pixels with y growing downward; unproject through the sprite
        // renderer's camera turns them into that camera's world units with y growing upward.
        val mouse = session.game.spriteRenderer.cam.unproject(Vector3(Gdx.input.x.toFloat(), Gdx.input.y.toFloat(), 0f))
        val texture = spriteMapper.get(entityId).texture
        val position = positionMapper.get(entityId)
        // Position holds the bottom-left corner, so half the region size is subtracted: an 8x8
        // region with the mouse at (10, 10) puts the pointer at (6, 6).
        position.x = mouse.x - texture.regionWidth / 2f
        position.y = mouse.y - texture.regionHeight / 2f
    }
}
