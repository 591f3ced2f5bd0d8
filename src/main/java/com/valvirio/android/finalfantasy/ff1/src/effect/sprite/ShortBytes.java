/*
 * Separates a short into low and high bytes, both 0–255; 0x1234 gives 0x34 and 0x12.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public final class ShortBytes
{
    public int low;
    public int high;
    
    public ShortBytes(final short n) {
        this.low = (n & 0xFF);
        this.high = (n >> 8 & 0xFF);
    }
}
