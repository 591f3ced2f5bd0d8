package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The transfer points of one map, read by position, with the two numbers that
 * BattleTables.actorSets gives beside them.
 */
public final class AnimGroup {
    public TurnEntry[] entries;
    public int first;
    public int second;

    public AnimGroup(TurnEntry[] entries, int first, int second) {
        this.entries = entries;
        this.first = first;
        this.second = second;
    }

    public final TurnEntry find(int index) {
        return this.entries[index];
    }
}
