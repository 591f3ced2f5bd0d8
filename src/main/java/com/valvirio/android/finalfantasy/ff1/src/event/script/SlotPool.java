/*
 * Preallocates 64 Point2 objects so that no entry in slots is null; count starts at 0.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class SlotPool {
    public int count;
    public Point2[] slots = new Point2[64];

    public SlotPool()
    {
        for (int i = 0; i < 64; i++)
            slots[i] = new Point2();
    }
}
