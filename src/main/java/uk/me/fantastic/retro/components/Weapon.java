/*
 * Holds a ship's gun settings: bulletSpeed, knockBack, rate, an int appearance and a cooldown, all
 * floats except appearance. The class has no logic, so any limits on these values lie with the
 * code that sets them.
 */
package uk.me.fantastic.retro.components;

import com.artemis.Component;

public class Weapon extends Component {
    private float bulletSpeed;
    private float knockBack;
    private float rate;
    private int appearance;
    private float cooldown;

    public float getBulletSpeed() { return bulletSpeed; }
    public void setBulletSpeed(float bulletSpeed) { this.bulletSpeed = bulletSpeed; }

    public float getKnockBack() { return knockBack; }
    public void setKnockBack(float knockBack) { this.knockBack = knockBack; }

    public float getRate() { return rate; }
    public void setRate(float rate) { this.rate = rate; }

    public int getAppearance() { return appearance; }
    public void setAppearance(int appearance) { this.appearance = appearance; }

    public float getCooldown() { return cooldown; }
    public void setCooldown(float cooldown) { this.cooldown = cooldown; }
}
