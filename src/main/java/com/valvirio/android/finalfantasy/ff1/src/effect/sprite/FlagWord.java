/*
 * Splits a 16-bit word into its single bits 0 to 5 and 8 to 13, each as a 0 or 1 int, plus two-bit
 * fields at bits 6-7 and 14-15. The masks make sign extension of the short harmless; 0x2010 sets
 * flag4 and flag13.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public final class FlagWord {
    public FlagWord(short value)
    {
        flag0 = value & 1;
        flag1 = value >> 1 & 1;
        flag2 = value >> 2 & 1;
        flag3 = value >> 3 & 1;
        flag4 = value >> 4 & 1;
        flag5 = value >> 5 & 1;
        bits6 = value >> 6 & 3;
        flag8 = value >> 8 & 1;
        flag9 = value >> 9 & 1;
        flag10 = value >> 10 & 1;
        flag11 = value >> 11 & 1;
        flag12 = value >> 12 & 1;
        flag13 = value >> 13 & 1;
        bits14 = value >> 14 & 3;
    }

    public int flag0;
    public int flag1;
    public int flag2;
    public int flag3;
    public int flag4;
    public int flag5;
    private int bits6;
    public int flag8;
    public int flag9;
    public int flag10;
    public int flag11;
    public int flag12;
    public int flag13;
    private int bits14;
}
