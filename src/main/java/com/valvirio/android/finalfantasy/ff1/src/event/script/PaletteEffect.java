package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The script context's palette effect (PlayerState.effect): 32 colour values, the mask of entries
 * that move towards base over duration steps, the palette group and slot they are written to, and
 * the mode (0 fade towards base, 1 fade from base, 2 hold).
 */
public final class PaletteEffect {
    public short[] values = new short[32];
    public int mask;
    public short base;
    public int step;
    public int duration;
    public int group;
    public int slot;
    public int mode;
}
