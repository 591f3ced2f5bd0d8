/*
 * Plain mutable record tying a SpriteEffect to its frame, position, speed and visibility flags.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public final class ActionEntry {
    public ActionEntry() {
    }

    public SpriteEffect actor;
    public int frame;
    public boolean active;
    public boolean visible;
    public float x;
    public float y;
    public int speed;
}
