package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The script context's palette fade (PlayerState.fade): mode, target level, duration and elapsed
 * frames, the slot mask with a level for each of 32 slots, the fade colour, and a 16-colour copy
 * of the palette being faded with its step counter.
 */
public final class FadeState {
    public int mode;
    public int level;
    public int duration;
    public int elapsed;
    public int mask;
    public int color;
    public int counter;
    public int[] levels = new int[32];
    public short[] buffer = new short[16];
}
