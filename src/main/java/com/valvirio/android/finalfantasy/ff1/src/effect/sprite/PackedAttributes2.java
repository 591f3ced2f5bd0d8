package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

/**
 * Unpacks a 16-bit word into two 5-bit values, each followed by 3 spare bits.
 */
public final class PackedAttributes2 {
    /**
     * Unpacks the word into two 5-bit values, x from bits 0-4 and y from bits 8-12; e.g. 0x0A03
     * gives x = 3, y = 10.
     */
    public PackedAttributes2(short value)
    {
        x = value & 0x1f;
        // Masking after each shift drops the sign extension that a negative short would bring.
        bitsC = value >> 5 & 7;
        y = value >> 8 & 0x1f;
        bitsD = value >> 13 & 7;
    }

    public int x;
    private int bitsC;
    public int y;
    private int bitsD;
}
