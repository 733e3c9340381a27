/*
 * Tag for the pointer entity, which both network systems leave out of the world they share.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;

public class IsPointer extends Component {
}
