/*
 * Cooldown counts down every frame, even with no input, so a weapon that has been idle fires at
 * once when an aim appears. Each shot makes a new entity with Position, Velocity, Sprite, Damage,
 * Owner and Lifetime, the parts SpriteCollider uses for hits, together with a lifetime in seconds.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.artemis.systems.IteratingSystem
import uk.me.fantastic.retro.Resources
import uk.me.fantastic.retro.components.Damage
import uk.me.fantastic.retro.components.InputSource
import uk.me.fantastic.retro.components.Lifetime
import uk.me.fantastic.retro.components.Owner
import uk.me.fantastic.retro.components.Position
import uk.me.fantastic.retro.components.Sprite
import uk.me.fantastic.retro.components.Velocity
import uk.me.fantastic.retro.components.Weapon

/**
 * Fires each ship's weapon in its aim direction, at most rate shots a second: a bullet from the ship's centre
 * at bulletSpeed, drawn by the weapon's appearance, owned by the ship. The ship recoils by knockBack.
 */
class WeaponShooter : IteratingSystem(Aspect.all(Weapon::class.java, Position::class.java, Velocity::class.java, Sprite::class.java, InputSource::class.java)) {
    internal lateinit var weaponMapper: ComponentMapper<Weapon>
    internal lateinit var positionMapper: ComponentMapper<Position>
    internal lateinit var velocityMapper: ComponentMapper<Velocity>
    internal lateinit var spriteMapper: ComponentMapper<Sprite>
    internal lateinit var inputMapper: ComponentMapper<InputSource>

    override fun process(entityId: Int) {
        val weapon = weaponMapper.get(entityId)
        weapon.cooldown -= world.delta
        // aim is normalised, so bullet speed and knockback do not depend on how far the stick is
        // pushed; with no input device the method returns here, but only after cooldown has
        // already run down.
        val aim = inputMapper.get(entityId).input?.aim?.normVector() ?: return
        // A zero aim stays zero after normVector and means not firing.
        if (weapon.cooldown > 0 || (aim.x == 0f && aim.y == 0f)) return
        // The interval is set rather than added, so overshoot is dropped: at rate 4 and 60 frames
        // a second, cooldown goes to 0.25 and the weapon fires again about 15 frames later.
        weapon.cooldown = 1f / weapon.rate

        val velocity = velocityMapper.get(entityId)
        // Knockback is taken straight off velocity, opposite to the aim, with no cap; on a ship
        // with a ShipEngine, ShipEngineSystem then pulls the velocity back toward the input's
        // target.
        velocity.x -= aim.x * weapon.knockBack
        velocity.y -= aim.y * weapon.knockBack

        val bullets = Resources.Animations.BULLETS.animation
        val frame = bullets[0]
        val ship = spriteMapper.get(entityId).texture
        val from = positionMapper.get(entityId)
        val bullet = world.createEntity().edit()
        val position = bullet.create(Position::class.java)
        // Centres the first bullet frame on the ship: a ship 16 wide and a frame 4 wide put the
        // bullet 6 units in from the ship's left edge.
        position.x = from.x + (ship.regionWidth - frame.regionWidth) / 2f
        position.y = from.y + (ship.regionHeight - frame.regionHeight) / 2f
        val speed = bullet.create(Velocity::class.java)
        speed.x = aim.x * weapon.bulletSpeed
        speed.y = aim.y * weapon.bulletSpeed
        val sprite = bullet.create(Sprite::class.java)
        sprite.animation = Resources.Animations.BULLETS
        // appearance wraps around the frame count, so any non-negative value picks an existing
        // frame.
        sprite.animId = weapon.appearance % bullets.size
        bullet.create(Damage::class.java).damage = DAMAGE
        // Owner lets SpriteCollider skip the shooter's own ship and credit the kill to it.
        bullet.create(Owner::class.java).owner = entityId
        bullet.create(Lifetime::class.java).lifetime = LIFETIME
    }

    companion object {
        const val DAMAGE = 1f
        const val LIFETIME = 2f
    }
}
