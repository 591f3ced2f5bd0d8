/*
 * Mutable pair of 16-bit offsets; the int constructor truncates, so 40000 becomes -25536.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class ShortPoint {
    public short xOffset;
    public short yOffset;

    public ShortPoint() {
    }

    public ShortPoint(int x, int y) {
        this.xOffset = (short) x;
        this.yOffset = (short) y;
    }

    public final void copyFrom(ShortPoint other) {
        this.xOffset = other.xOffset;
        this.yOffset = other.yOffset;
    }
}
