/*
 * Splits a 16-bit value into mode, the low three bits (0–7), and one field for each bit from 3 to
 * 15. For example, 0x0045 gives mode 5 and bit6 1.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public final class PackedFlags
{
    public int mode;
    private int bit3;
    private int bit4;
    private int bit5;
    public int bit6;
    private int bit7;
    public int bit8;
    public int bit9;
    public int bit10;
    public int bit11;
    public int bit12;
    public int bit13;
    public int bit14;
    private int bit15;
    
    public PackedFlags(final short n) {
        // Masking after each shift keeps every field within its width, even though shifting a
        // negative short fills with ones.
        this.mode = (n & 0x7);
        this.bit3 = (n >> 3 & 0x1);
        this.bit4 = (n >> 4 & 0x1);
        this.bit5 = (n >> 5 & 0x1);
        this.bit6 = (n >> 6 & 0x1);
        this.bit7 = (n >> 7 & 0x1);
        this.bit8 = (n >> 8 & 0x1);
        this.bit9 = (n >> 9 & 0x1);
        this.bit10 = (n >> 10 & 0x1);
        this.bit11 = (n >> 11 & 0x1);
        this.bit12 = (n >> 12 & 0x1);
        this.bit13 = (n >> 13 & 0x1);
        this.bit14 = (n >> 14 & 0x1);
        this.bit15 = (n >> 15 & 0x1);
    }
}
