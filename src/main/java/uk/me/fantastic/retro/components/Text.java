/*
 * A message line; NetworkClient posts any Text it receives as a game message.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;

public class Text extends Component {
    private String text;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
