/*
 * Builds ship entities in an Artemis world from one shared archetype, filling their components
 * from Prefs and from a random Background spawn point. initialize must run first, because both
 * create methods rely on the lateinit fields it sets: the background, the world, the mappers and
 * the archetype. createShip makes a ship for a Player, whose id chooses the weapon appearance and
 * the sprite. createRoboShip drives a ship from a bare InputDevice instead. Each create method
 * links the input device and the entity both ways and returns the new entity id.
 */
package uk.me.fantastic.retro.game.unigame

import com.artemis.Archetype
import com.artemis.ArchetypeBuilder
import com.artemis.World

import uk.me.fantastic.retro.App
import uk.me.fantastic.retro.Prefs
import uk.me.fantastic.retro.Resources
import uk.me.fantastic.retro.components.ExplodesOnDeath
import uk.me.fantastic.retro.components.HasPlayer
import uk.me.fantastic.retro.components.Health
import uk.me.fantastic.retro.components.InputSource
import uk.me.fantastic.retro.components.Owner
import uk.me.fantastic.retro.components.Points
import uk.me.fantastic.retro.components.Position
import uk.me.fantastic.retro.components.ShipEngine
import uk.me.fantastic.retro.components.Sprite
import uk.me.fantastic.retro.components.Velocity
import uk.me.fantastic.retro.components.Weapon
import uk.me.fantastic.retro.game.Player
import uk.me.fantastic.retro.game.input.InputDevice

class CharacterFactory() {
    lateinit var world : World
    lateinit var background: Background
    lateinit var shipArchetype: Archetype
    lateinit var mapper: GameMappers

    /**
     * The archetype already gives the new entity every component, so the mappers fetch components
     * here rather than add them.
     */
    fun createShip(player: Player) : Int {
        val ship = world.create(shipArchetype)
        val health = mapper.healthMapper.get(ship)
        health.setHealth(Prefs.getNum(Prefs.NumPref.SHIP_HEALTH))

        val position = mapper.positionMapper.get(ship)
        val (x, y) = background.randomSpawnPoint()
        position.setX(x)
        position.setY(y)

        val weapon = mapper.weaponMapper.get(ship)
        weapon.setBulletSpeed(Prefs.getNum(Prefs.NumPref.BULLET_SPEED))
        // The stored knockback is a tenth of the preference, e.g. 25 becomes 2.5.
        weapon.setKnockBack(Prefs.getNum(Prefs.NumPref.SHIP_KNOCKBACK) / 10f)
        weapon.setRate(Prefs.getNum(Prefs.NumPref.BULLET_RATE))
        weapon.setAppearance(player.id)
        App.log("weapon rate ${weapon.getRate()}")

        val engine = mapper.shipEngineMapper.get(ship)
        engine.setMaxSpeed(Prefs.getNum(Prefs.NumPref.SHIP_SPEED))
        engine.setAccleration(Prefs.getNum(Prefs.NumPref.SHIP_ACC))

        val input = mapper.inputSourceMapper.get(ship)
        input.setInput(player.input)
        // This tells the device which entity it controls; the ?. call skips it when the player has
        // no input.
        player.input?.setEntity(ship)

        val hasPlayer = mapper.playerMapper.get(ship)
        hasPlayer.setPlayer(player)
        // Player ids beyond the number of ship animations fall back to 0, e.g. id 6 with 4
        // animations draws animation 0.
        val id = if (player.id < Resources.Animations.SHIPS.animation.size) player.id else 0
        mapper.spriteMapper.get(ship).setAnimation(Resources.Animations.SHIPS)
        mapper.spriteMapper.get(ship).setAnimId(id)

        mapper.pointsMapper.get(ship).setPoints(1.0f)

        println("created ship $ship")
        return ship
    }

    /**
     * Unlike createShip, this sets no player, weapon appearance, animation id or points.
     */
    internal fun createRoboShip(vi: InputDevice): Int {
        val ship = world.create(shipArchetype)
        val health = mapper.healthMapper.get(ship)
        health.setHealth(Prefs.getNum(Prefs.NumPref.SHIP_HEALTH))

        val position = mapper.positionMapper.get(ship)
        val (x, y) = background.randomSpawnPoint()
        position.setX(x)
        position.setY(y)

        val weapon = mapper.weaponMapper.get(ship)
        weapon.setBulletSpeed(Prefs.getNum(Prefs.NumPref.BULLET_SPEED))
        weapon.setKnockBack(Prefs.getNum(Prefs.NumPref.SHIP_KNOCKBACK) / 10f)
        weapon.setRate(Prefs.getNum(Prefs.NumPref.BULLET_RATE))
        App.log("weapon rate ${weapon.getRate()}")

        val engine = mapper.shipEngineMapper.get(ship)
        engine.setMaxSpeed(Prefs.getNum(Prefs.NumPref.SHIP_SPEED))
        engine.setAccleration(Prefs.getNum(Prefs.NumPref.SHIP_ACC))

        val input = mapper.inputSourceMapper.get(ship)
        input.setInput(vi)
        // This links the device back to this ship, as createShip does for a player's input.
        vi.setEntity(ship)
        mapper.spriteMapper.get(ship).setAnimation(Resources.Animations.SHIPS)
        return ship
    }

    fun initialize(background: Background, world: World, game: UniGame) {
        this.background = background
        this.world = world
        this.mapper = game.mapper

        // Every ship gets all eleven components when it is created, which is why the create
        // methods can read each one through its mapper without adding it.
        shipArchetype = ArchetypeBuilder().add(Health::class.java,
                Weapon::class.java,
                Position::class.java,
                Velocity::class.java,
                Sprite::class.java,
                Owner::class.java,
                Points::class.java,
                ShipEngine::class.java,
                HasPlayer::class.java,
                ExplodesOnDeath::class.java,
                InputSource::class.java
        ).build(world)

    }
}
