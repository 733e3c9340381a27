/*
 * Runs over every entity that moves and is drawn. Anything off the field is deleted first; after
 * that only entities with Damage are tested, against the ship subscription fetched in initialize,
 * by comparing the axis-aligned rectangles of their texture regions. A bullet hits at most one
 * ship per frame, and kill credit and the message go through destroyed.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.artemis.EntitySubscription
import com.artemis.systems.IteratingSystem
import com.badlogic.gdx.math.Rectangle
import uk.me.fantastic.retro.components.Damage
import uk.me.fantastic.retro.components.HasPlayer
import uk.me.fantastic.retro.components.Health
import uk.me.fantastic.retro.components.Owner
import uk.me.fantastic.retro.components.Points
import uk.me.fantastic.retro.components.Position
import uk.me.fantastic.retro.components.Sprite
import uk.me.fantastic.retro.components.Velocity
import uk.me.fantastic.retro.game.Player
import uk.me.fantastic.retro.screens.GameSession

/**
 * A bullet that overlaps a ship other than its shooter takes its Damage off the ship's Health, makes it flash
 * and is deleted; the shot that destroys a ship earns the shooter's player the ship's Points, and the session
 * is told. Whatever moves out of the W x H playfield is deleted.
 */
class SpriteCollider(val session: GameSession, val W: Float, val H: Float) : IteratingSystem(Aspect.all(Position::class.java, Velocity::class.java, Sprite::class.java)) {
    internal lateinit var positionMapper: ComponentMapper<Position>
    internal lateinit var spriteMapper: ComponentMapper<Sprite>
    internal lateinit var damageMapper: ComponentMapper<Damage>
    internal lateinit var ownerMapper: ComponentMapper<Owner>
    internal lateinit var healthMapper: ComponentMapper<Health>
    internal lateinit var playerMapper: ComponentMapper<HasPlayer>
    internal lateinit var pointsMapper: ComponentMapper<Points>
    private lateinit var ships: EntitySubscription

    override fun initialize() {
        // Ships are read through a subscription rather than being this system's own aspect; it is
        // fetched in initialize because the world is only usable from then on.
        ships = world.aspectSubscriptionManager.get(Aspect.all(Health::class.java, Position::class.java, Sprite::class.java))
    }

    override fun process(entityId: Int) {
        val position = positionMapper.get(entityId)
        // Only the bottom-left corner is checked, so an entity is deleted once that corner leaves
        // 0..W or 0..H; this applies to ships as well as bullets, since ships carry Velocity too.
        if (position.x < 0 || position.y < 0 || position.x > W || position.y > H) return world.delete(entityId)
        // Only entities with Damage count as bullets; everything else that moves just gets the
        // bounds check above.
        if (!damageMapper.has(entityId)) return
        val shooter = ownerMapper.get(entityId).owner
        val bullet = bounds(entityId)
        val ids = ships.entities
        for (i in 0 until ids.size()) {
            val ship = ids[i]
            val health = healthMapper.get(ship)
            // Skips the shooter's own ship, ships already at zero health (so a wreck cannot be hit
            // or scored twice) and ships whose rectangle does not overlap the bullet's.
            if (ship == shooter || health.health <= 0 || !bullet.overlaps(bounds(ship))) continue
            health.health -= damageMapper.get(entityId).damage
            spriteMapper.get(ship).flasher = FLASH
            // The bullet is deleted on its first hit, and the return below ends the loop, so one
            // bullet damages only one ship.
            world.delete(entityId)
            // Only the shot that brings health to zero or below scores: health 1 hit by damage 1
            // leaves 0, which calls destroyed, and later bullets skip this ship.
            if (health.health <= 0) destroyed(shooter, ship)
            return
        }
    }

    private fun destroyed(shooter: Int, ship: Int) {
        // A shooter without HasPlayer earns nothing and is named Robot in the message.
        val winner = if (playerMapper.has(shooter)) playerMapper.get(shooter).player else null
        winner?.let { it.score += pointsMapper.get(ship).points.toInt() }
        session.game.postMessage("${name(winner)} destroyed ${name(playerMapper.get(ship).player)}")
    }

    /**
     * A null player is shown as Robot, on either side of the message.
     */
    private fun name(player: Player?) = player?.name ?: "Robot"

    /**
     * Builds a new Rectangle on each call; libGDX's overlaps is strict, so rectangles that only
     * touch at an edge do not count as a hit.
     */
    private fun bounds(entityId: Int): Rectangle {
        val position = positionMapper.get(entityId)
        val texture = spriteMapper.get(entityId).texture
        return Rectangle(position.x, position.y, texture.regionWidth.toFloat(), texture.regionHeight.toFloat())
    }

    companion object {
        /** Seconds that a hit ship flashes. */
        const val FLASH = 0.3f
    }
}
