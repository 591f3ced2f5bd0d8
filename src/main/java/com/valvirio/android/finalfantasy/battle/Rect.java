/*
 * Holds one rectangle as a Vector4, packed as x, y, width, height by the four-argument
 * constructor.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class Rect {
    public Vector4 rect;

    public Rect() {
        rect = new Vector4();
    }

    public Rect(float x, float y, float width, float height) {
        rect = new Vector4(x, y, width, height);
    }
}
