/*
 * A mutable holder of three public ints; the constructor stores its arguments in x, y, z order.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset;

/** 3-component integer vector. */
public final class Vector3 {
    public int xOffset;

    public int yOffset;

    public int zOffset;

    public Vector3(int x, int y, int z) {
        xOffset = x;
        yOffset = y;
        zOffset = z;
    }
}
