/*
 * Component holding a single integer, the entity's owner.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;

public class Owner extends Component {
    private int owner;

    public int getOwner() { return owner; }
    public void setOwner(int owner) { this.owner = owner; }
}
