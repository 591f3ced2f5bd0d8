package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * A value tracked from start to end by steps (current, previous, target, timer, count, limit,
 * flags), owned by a PlayerState like the context's other blocks.
 */
public final class StateTracker {
    public int current;
    public int previous;
    public int target;
    public int start;
    public int end;
    public int step;
    public int timer;
    public int count;
    public int limit;
    public int flags;
    private PlayerState owner;

    public StateTracker(PlayerState owner) {
        this.owner = owner;
    }
}
