package com.valvirio.android.finalfantasy.ff1.src.engine.util;

/** A screen rectangle queued by the field scene's menu (x, y, width, height). */
public final class QueuedEvent {
    public short x;
    public short y;
    public short width;
    public short height;
}
