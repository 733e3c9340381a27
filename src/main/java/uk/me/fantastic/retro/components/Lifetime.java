/*
 * Holds a lifetime; Exploder gives each debris piece a random one from 0.3 to 0.8.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;

public class Lifetime extends Component {
    private float lifetime;

    public float getLifetime() { return lifetime; }
    public void setLifetime(float lifetime) { this.lifetime = lifetime; }
}
