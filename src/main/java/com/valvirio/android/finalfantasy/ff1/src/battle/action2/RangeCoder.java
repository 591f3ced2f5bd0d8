package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

/**
 * Pen state handed from a sprite to its effect dispatcher and back: position, frame, code offset
 * and reveal counters, and whether drawing stops.
 */
public final class RangeCoder {
    public int x;
    public int y;
    public int frame;
    public int offset;
    public int position;
    public int loopEnd;
    public int interval;
    public int start;
    public boolean stopped;

    public RangeCoder(int x, int y, int frame) {
        this.x = x;
        this.y = y;
        this.frame = frame;
    }

    public RangeCoder(int x, int y, int frame, int offset, int position) {
        this(x, y, frame);
        this.offset = offset;
        this.position = position;
    }
}
