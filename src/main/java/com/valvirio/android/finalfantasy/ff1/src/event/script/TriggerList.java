package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The current map's event tiles; count is reset when a map is entered and entries fill from 0.
 */
public final class TriggerList {
    public static final int CAPACITY = 64;

    public Trigger[] entries = new Trigger[CAPACITY];
    public int count;

    public TriggerList() {
        for (int i = 0; i < CAPACITY; i++) {
            entries[i] = new Trigger();
        }
    }
}
