/*
 * Holds a ship's maxSpeed and accleration as two floats. Both are read and written through plain
 * accessors with no checks.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;

public class ShipEngine extends Component {
    private float maxSpeed;
    private float accleration;

    public float getMaxSpeed() { return maxSpeed; }
    public void setMaxSpeed(float maxSpeed) { this.maxSpeed = maxSpeed; }

    public float getAccleration() { return accleration; }
    public void setAccleration(float accleration) { this.accleration = accleration; }
}
