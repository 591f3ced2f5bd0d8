package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view of the palette/volume ramps: word1 wait, word2 mode, word3 length.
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

    public int getSlot3() {
        return values[3];
    }
}
