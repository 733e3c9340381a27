/*
 * Each frame gathers the players that still own a live HasPlayer entity, then spawns a ship
 * through the factory for every session player missing from that set. The set is rebuilt from
 * scratch each frame, so a player gets a new ship on the first pass after its ship entity is gone.
 */
package uk.me.fantastic.retro.systems

import com.artemis.Aspect
import com.artemis.ComponentMapper
import com.artemis.systems.IteratingSystem
import uk.me.fantastic.retro.components.HasPlayer
import uk.me.fantastic.retro.game.Player
import uk.me.fantastic.retro.game.unigame.CharacterFactory
import uk.me.fantastic.retro.screens.GameSession

/** Gives each of the session's players that has no live ship a new one. */
class PlayerSpawner(val factory: CharacterFactory, val session: GameSession) : IteratingSystem(Aspect.all(HasPlayer::class.java)) {
    internal lateinit var playerMapper: ComponentMapper<HasPlayer>
    private val alive = HashSet<Player>()

    /**
     * IteratingSystem calls begin, then process for each matching entity, then end, so alive holds
     * exactly this frame's owners when end reads it.
     */
    override fun begin() = alive.clear()

    override fun process(entityId: Int) {
        playerMapper.get(entityId).player?.let { alive.add(it) }
    }

    override fun end() {
        for (player in session.players) {
            // Entities whose player is null never enter alive, so only the session's own players
            // are ever respawned here.
            if (player !in alive) factory.createShip(player)
        }
    }
}
