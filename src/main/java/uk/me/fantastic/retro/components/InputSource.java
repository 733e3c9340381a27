/*
 * Links an entity to the InputDevice that steers it. The field is transient, so serializers that
 * honour that modifier skip it.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;
import uk.me.fantastic.retro.game.input.InputDevice;

public class InputSource extends Component {
    private transient InputDevice input;

    public InputDevice getInput() { return input; }
    public void setInput(InputDevice input) { this.input = input; }
}
