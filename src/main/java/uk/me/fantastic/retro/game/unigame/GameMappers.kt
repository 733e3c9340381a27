/*
 * Holds one Artemis ComponentMapper per component type the game reads, so code can fetch a
 * component for an entity id, as postMessage does with mapper.textMapper.get(e). Every field is
 * lateinit and stays unset until World.inject fills it, which UniGame does in its init block.
 */
package uk.me.fantastic.retro.game.unigame

import com.artemis.ComponentMapper
import uk.me.fantastic.retro.components.Damage
import uk.me.fantastic.retro.components.HasPlayer
import uk.me.fantastic.retro.components.Health
import uk.me.fantastic.retro.components.InputSource
import uk.me.fantastic.retro.components.Lifetime
import uk.me.fantastic.retro.components.Owner
import uk.me.fantastic.retro.components.Points
import uk.me.fantastic.retro.components.Position
import uk.me.fantastic.retro.components.ShipEngine
import uk.me.fantastic.retro.components.Sprite
import uk.me.fantastic.retro.components.Text
import uk.me.fantastic.retro.components.Velocity
import uk.me.fantastic.retro.components.Weapon

/**
 * Reading any mapper before that injection throws UninitializedPropertyAccessException, so objects
 * given a GameMappers, such as RobotInput, must only use it once the world is built.
 */
class GameMappers {
    lateinit var positionMapper: ComponentMapper<Position>
    lateinit var velocityMapper: ComponentMapper<Velocity>
    lateinit var spriteMapper: ComponentMapper<Sprite>
    lateinit var inputSourceMapper: ComponentMapper<InputSource>
    lateinit var lifetimeMapper: ComponentMapper<Lifetime>
    lateinit var ownerMapper: ComponentMapper<Owner>
    lateinit var playerMapper: ComponentMapper<HasPlayer>
    lateinit var shipEngineMapper: ComponentMapper<ShipEngine>
    lateinit var weaponMapper: ComponentMapper<Weapon>
    lateinit var healthMapper: ComponentMapper<Health>
    lateinit var damageMapper: ComponentMapper<Damage>
    lateinit var textMapper: ComponentMapper<Text>
    lateinit var pointsMapper:ComponentMapper<Points>
}
