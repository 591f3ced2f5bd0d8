package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view of the level ramp (opcode 49): word1 wait, word2 start, word3 end, word4 target, word5
 * length.
 */
public final class LoopState extends IntArrayView {

    private static LoopState instance;

    private LoopState() {
    }

    /** Returns the shared view, rebound to the given command words. */
    public static LoopState obtain(int[] words) {
        if (instance == null) {
            instance = new LoopState();
        }
        instance.values = words;
        return instance;
    }

    public int getTotal() {
        return values[4];
    }

    public int getIndex() {
        return values[2];
    }

    public int getEnd() {
        return values[3];
    }

    public int getLimit() {
        return values[5];
    }

    public void decrementLimit() {
        values[5]--;
    }
}
