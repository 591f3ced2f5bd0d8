package com.valvirio.android.finalfantasy.battle;

/**
 * Pairs a frame array with a count; the count is never checked against items.length.
 */
public final class FrameSet {
    public Frame[] items;

    public int count;

    public FrameSet(Frame[] frames, int total) {
        items = frames;
        count = total;
    }
}
