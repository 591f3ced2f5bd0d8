/*
 * Unpacks a 16-bit value into one-bit fields for bits 0–5 and 8–13, and two-bit fields for bits
 * 6–7 and 14–15, each shifted down to start at 0. Each mask keeps only its own bits after the
 * sign-extending shift, so negative input is handled. For example, 0x00C1 gives bit0 1 and
 * bits6To7 3.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public final class PackedAttributes
{
    public int bit0;
    public int bit1;
    public int bit2;
    public int bit3;
    public int bit4;
    public int bit5;
    public int bits6To7;
    public int bit8;
    public int bit9;
    public int bit10;
    public int bit11;
    public int bit12;
    public int bit13;
    private int bits14To15;
    
    public PackedAttributes(final short n) {
        this.bit0 = (n & 0x1);
        this.bit1 = (n >> 1 & 0x1);
        this.bit2 = (n >> 2 & 0x1);
        this.bit3 = (n >> 3 & 0x1);
        this.bit4 = (n >> 4 & 0x1);
        this.bit5 = (n >> 5 & 0x1);
        this.bits6To7 = (n >> 6 & 0x3);
        this.bit8 = (n >> 8 & 0x1);
        this.bit9 = (n >> 9 & 0x1);
        this.bit10 = (n >> 10 & 0x1);
        this.bit11 = (n >> 11 & 0x1);
        this.bit12 = (n >> 12 & 0x1);
        this.bit13 = (n >> 13 & 0x1);
        this.bits14To15 = (n >> 14 & 0x3);
    }
}
