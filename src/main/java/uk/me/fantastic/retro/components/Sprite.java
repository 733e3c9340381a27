/*
 * Picks a frame to draw from one of the Resources sheets. animation is the sheet, animId the frame
 * index, timer the time Animator has counted up, and flasher a countdown that Animator lowers
 * while it is above zero. Only the enum and the numbers are stored; the frame is looked up when
 * asked for.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import uk.me.fantastic.retro.Resources;

public class Sprite extends Component {
    private Resources.Animations animation;
    /**
     * Must be below the sheet's frame count, and animation must be set before getTexture is
     * called.
     */
    private int animId;
    private float flasher;
    private float timer;

    public Resources.Animations getAnimation() { return animation; }
    public void setAnimation(Resources.Animations animation) { this.animation = animation; }

    public int getAnimId() { return animId; }
    public void setAnimId(int animId) { this.animId = animId; }

    public float getFlasher() { return flasher; }
    public void setFlasher(float flasher) { this.flasher = flasher; }

    public float getTimer() { return timer; }
    public void setTimer(float timer) { this.timer = timer; }

    /** The frame that animId picks; worked out from the animation, so it never crosses the wire. */
    public TextureRegion getTexture() { return animation.getAnimation()[animId]; }
}
