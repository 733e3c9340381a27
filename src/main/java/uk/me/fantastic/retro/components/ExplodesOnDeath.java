/*
 * Tag component: Exploder turns entities carrying it into debris once their health runs out.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;

public class ExplodesOnDeath extends Component {
}
