package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view of the scroll commands (opcodes 19 and 41): word1 wait, word2 frame (or actor),
 * word3 length.
 */
public final class ScrollState extends IntArrayView {

    private static ScrollState instance;

    private ScrollState() {
    }

    /** Returns the shared view, rebound to the given command words. */
    public static ScrollState obtain(int[] words) {
        if (instance == null) {
            instance = new ScrollState();
        }
        instance.values = words;
        return instance;
    }

    public int getFrame() {
        return values[2];
    }

    public int getLength() {
        return values[3];
    }
}
