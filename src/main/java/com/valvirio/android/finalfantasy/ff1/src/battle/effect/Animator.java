package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view of the short target commands (opcodes 47, 48, 50, 54): word1 wait, word2 target.
 */
public final class Animator extends IntArrayView {

    private static Animator instance;

    private Animator() {
    }

    /** Returns the shared view, rebound to the given command words. */
    public static Animator bind(int[] words) {
        if (instance == null) {
            instance = new Animator();
        }
        instance.values = words;
        return instance;
    }

    public int getSlot2() {
        return values[2];
    }
}
