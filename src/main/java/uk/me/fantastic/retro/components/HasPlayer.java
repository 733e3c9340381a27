/*
 * Links an entity to its Player; NetworkServer.leave checks this link before deleting a departing
 * player's ship.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;
import uk.me.fantastic.retro.game.Player;

public class HasPlayer extends Component {
    private transient Player player;

    public Player getPlayer() { return player; }
    public void setPlayer(Player player) { this.player = player; }
}
