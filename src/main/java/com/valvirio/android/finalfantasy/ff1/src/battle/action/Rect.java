/*
 * Mutable integer rectangle given by its four edges, with helpers to zero it or take another's
 * edges.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

public final class Rect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public final void clear() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    /**
     * other must be non-null; only the values are copied.
     */
    public final void copyFrom(Rect other) {
        left = other.left;
        top = other.top;
        right = other.right;
        bottom = other.bottom;
    }
}
