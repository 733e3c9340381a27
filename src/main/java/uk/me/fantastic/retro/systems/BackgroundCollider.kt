/*
 * Tests the map at the four corners of each sprite's frame and resolves the two axes one after the
 * other. A sprite that hits a wall along one axis keeps moving along the other, so it slides
 * instead of stopping.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.artemis.systems.IteratingSystem
import com.badlogic.gdx.graphics.g2d.TextureRegion
import uk.me.fantastic.retro.components.Position
import uk.me.fantastic.retro.components.Sprite
import uk.me.fantastic.retro.components.Velocity
import uk.me.fantastic.retro.game.unigame.Background

/**
 * Keeps moving sprites out of the map's wall cells. Runs after Physics: a sprite that has moved into a wall
 * steps back along that axis and bounces off at BOUNCE times its speed.
 */
class BackgroundCollider(val background: Background) : IteratingSystem(Aspect.all(Position::class.java, Velocity::class.java, Sprite::class.java)) {
    internal lateinit var positionMapper: ComponentMapper<Position>
    internal lateinit var velocityMapper: ComponentMapper<Velocity>
    internal lateinit var spriteMapper: ComponentMapper<Sprite>

    override fun process(entityId: Int) {
        val position = positionMapper.get(entityId)
        val velocity = velocityMapper.get(entityId)
        val texture = spriteMapper.get(entityId).texture
        val delta = world.delta
        // Tests the new x with the y from before this step's move, so only the horizontal move is
        // blamed. With vx 100 and delta 0.02, the sprite steps back 2 units and leaves at vx -50.
        if (hits(position.x, position.y - velocity.y * delta, texture)) {
            position.x -= velocity.x * delta
            velocity.x *= -BOUNCE
        }
        // Tested again at the full new position, with x already restored if it hit, so any hit
        // left is the vertical move's doing.
        if (hits(position.x, position.y, texture)) {
            position.y -= velocity.y * delta
            velocity.y *= -BOUNCE
        }
    }

    private fun hits(x: Float, y: Float, texture: TextureRegion): Boolean {
        // An 8-wide sprite at x 16 tests 23.99, not 24.
        val right = x + texture.regionWidth - EDGE
        val top = y + texture.regionHeight - EDGE
        return wall(x, y) || wall(right, y) || wall(x, top) || wall(right, top)
    }

    /**
     * Any cell at the point counts as a wall.
     */
    private fun wall(x: Float, y: Float) = background.getCellAt(x, y) != null

    companion object {
        const val BOUNCE = 0.5f
        /** Keeps a sprite's far edge inside its last pixel, so that touching a wall is not a hit. */
        const val EDGE = 0.01f
    }
}
