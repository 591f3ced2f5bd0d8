/*
 * Wraps a command's words in one shared view that adds nothing to the inherited word1 count
 * accessors.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Blend reset command; uses only the shared count word.
 */
public final class BlendResetCommand extends IntArrayView {

    private static BlendResetCommand instance;

    private BlendResetCommand() {
    }

    public static BlendResetCommand obtain(int[] backingStore) {
        if (instance == null) {
            instance = new BlendResetCommand();
        }
        instance.values = backingStore;
        return instance;
    }

    /**
     * of is another name for obtain and rebinds the same single instance.
     */
    public static BlendResetCommand of(int[] words) { return obtain(words); }
}
