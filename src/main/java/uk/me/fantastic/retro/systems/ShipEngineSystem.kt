/*
 * Only writes Velocity, once per ship per frame; Physics is what turns that velocity into
 * movement.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.artemis.systems.IteratingSystem
import com.badlogic.gdx.math.Vector2
import uk.me.fantastic.retro.components.InputSource
import uk.me.fantastic.retro.components.ShipEngine
import uk.me.fantastic.retro.components.Velocity

/**
 * Turns each ship's input into velocity: the velocity heads for the input direction at the ship's maxSpeed,
 * changing by at most its accleration a second. A ship with no input device (on a client) is left alone.
 */
class ShipEngineSystem : IteratingSystem(Aspect.all(ShipEngine::class.java, Velocity::class.java, InputSource::class.java)) {
    internal lateinit var engineMapper: ComponentMapper<ShipEngine>
    internal lateinit var velocityMapper: ComponentMapper<Velocity>
    internal lateinit var inputMapper: ComponentMapper<InputSource>

    override fun process(entityId: Int) {
        // With a null input the method returns before touching velocity, so the ship keeps
        // whatever velocity it already has.
        val move = inputMapper.get(entityId).input?.move ?: return
        val engine = engineMapper.get(entityId)
        val velocity = velocityMapper.get(entityId)
        // The target is move clamped to length 1 times maxSpeed; the change is target minus
        // current velocity, capped at accleration times delta. With maxSpeed 100, accleration 600,
        // delta 1/60 and a ship at rest given move (1, 0), each frame adds (10, 0), so it reaches
        // full speed after 10 frames.
        val change = Vector2(move.x, move.y).limit(1f).scl(engine.maxSpeed)
                .sub(velocity.x, velocity.y).limit(engine.accleration * world.delta)
        velocity.x += change.x
        velocity.y += change.y
    }
}
