/*
 * Splits a 16-bit value into its low and high bytes, each from 0 to 255.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public final class ShortByteValues
{
    public int low;
    public int high;
    
    public ShortByteValues(final short n) {
        this.low = (n & 0xFF);
        this.high = (n >> 8 & 0xFF);
    }
}
