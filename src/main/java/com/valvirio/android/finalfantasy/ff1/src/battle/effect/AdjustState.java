package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view of the sprite scale command (opcode 53): word1 wait, word2 actor, word3 scale
 * (percent).
 */
public final class AdjustState extends IntArrayView {

    private static AdjustState instance;

    private AdjustState() {
    }

    /** Returns the shared view, rebound to the given command words. */
    public static AdjustState wrap(int[] words) {
        if (instance == null) {
            instance = new AdjustState();
        }
        instance.values = words;
        return instance;
    }

    public int getSlot2() {
        return values[2];
    }

    public int getSlot3() {
        return values[3];
    }
}
