/*
 * Component holding a float points value for its entity.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;

public class Points extends Component {
    private float points;

    public float getPoints() { return points; }
    public void setPoints(float points) { this.points = points; }
}
