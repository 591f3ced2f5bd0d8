/*
 * Mutable rectangle with public left, top, right and bottom ints. It can be built empty, from four
 * values, from another Rect, or from four cursor values. Values are stored unchecked, so right may
 * be less than left.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import msf.core.ByteCursor;

public final class Rect
{
    public int left;
    public int top;
    public int right;
    public int bottom;
    
    public Rect()
    {
    }
    
    public Rect(final int left, final int top, final int right, final int bottom) {
        this.set(left, top, right, bottom);
    }
    
    public Rect(final Rect rect) {
        this.left = rect.left;
        this.top = rect.top;
        this.right = rect.right;
        this.bottom = rect.bottom;
    }
    
    /**
     * Reads the values at cursor offsets 0 to 3, in left, top, right, bottom order.
     */
    public Rect(final ByteCursor cursor) {
        this.left = cursor.getUnsignedByte(0);
        this.top = cursor.getUnsignedByte(1);
        this.right = cursor.getUnsignedByte(2);
        this.bottom = cursor.getUnsignedByte(3);
    }
    
    public final void set(final int left, final int top, final int right, final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
