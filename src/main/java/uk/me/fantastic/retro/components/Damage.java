/*
 * Holds a damage amount; MinVelocityReaper only ever deletes entities that carry one.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;

public class Damage extends Component {
    private float damage;

    public float getDamage() { return damage; }
    public void setDamage(float damage) { this.damage = damage; }
}
