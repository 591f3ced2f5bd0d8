package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The current map's flag objects that the field draws over the upper layer (frame 1 once the
 * object's flag is set). Nothing in the source fills it, so count stays 0.
 */
public final class WorldStateList {
    public static final int CAPACITY = 64;

    public WorldState[] entries = new WorldState[CAPACITY];
    public int count;

    public WorldStateList() {
        for (int i = 0; i < CAPACITY; i++) {
            entries[i] = new WorldState();
        }
    }
}
