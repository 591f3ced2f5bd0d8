/*
 * Mutable origin pair with a private three-int scratch array that both constructors allocate; the
 * no-argument constructor leaves the origin at 0,0.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class Offset {
    public int originX;
    public int originY;
    private int[] scratch;

    public Offset() {
        scratch = new int[3];
    }

    public Offset(int originX, int originY) {
        this.scratch = new int[3];
        this.originX = originX;
        this.originY = originY;
    }
}
