package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The script context's screen transition (PlayerState.transition): its step, frame timer and
 * counter, and the radius and twelve angles of the pieces that spin out.
 */
public final class TransitionState {
    public int step;
    public int timer;
    public int counter;
    public int radius;
    public short[] angles = new short[12];
}
