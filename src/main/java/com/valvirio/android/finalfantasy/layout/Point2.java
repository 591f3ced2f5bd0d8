/*
 * Mutable pair of int coordinates; the no-argument constructor leaves both at zero.
 */
package com.valvirio.android.finalfantasy.layout;

public final class Point2 {
    public int x;
    public int y;

    public Point2() {
        super();
    }

    public Point2(int xv, int yv) {
        super();
        this.x = xv;
        this.y = yv;
    }
}
