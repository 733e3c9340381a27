/*
 * Remaining health; Exploder removes an exploding entity once this is zero or below.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;

public class Health extends Component {
    private float health;

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = health; }
}
