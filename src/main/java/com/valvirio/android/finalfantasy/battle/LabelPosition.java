/*
 * Holds a label with a position, a priority and an enabled flag; the label is private and has no
 * accessor.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

/**
 * Lightweight data holder pairing a text label with a position.
 */
public final class LabelPosition {
    private String label;
    public Vector2 position;
    public int priority;
    public boolean enabled;

    /**
     * Default: empty label, origin position, priority 0, not enabled.
     */
    public LabelPosition() {
        this.label = new String();
        this.position = new Vector2();
    }

    public LabelPosition(String label, float x, float y, int priority, boolean enabled) {
        this.label = label;
        this.position = new Vector2(x, y);
        this.priority = priority;
        this.enabled = enabled;
    }
}
