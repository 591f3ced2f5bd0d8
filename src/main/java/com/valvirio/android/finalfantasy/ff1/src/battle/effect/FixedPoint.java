/*
 * Mutable x and y pair; PathAnimator keeps its curve control points in it as 12-bit fixed-point
 * values.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class FixedPoint {
    public int x;
    public int y;

    public FixedPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
