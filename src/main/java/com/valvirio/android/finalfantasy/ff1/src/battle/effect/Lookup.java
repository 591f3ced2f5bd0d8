package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view of the shake command (opcode 20): word1 delay, word2 axis, word3 amplitude, word4
 * interval, word5 count.
 */
public final class Lookup extends IntArrayView {

    private static Lookup instance;

    private Lookup() {
    }

    /** Returns the shared view, rebound to the given command words. */
    public static Lookup from(int[] words) {
        if (instance == null) {
            instance = new Lookup();
        }
        instance.values = words;
        return instance;
    }

    public int getAxis() {
        return values[2];
    }

    public int getAmplitude() {
        return values[3];
    }

    public int getInterval() {
        return values[4];
    }

    @Override
    public int getCount() {
        return values[5];
    }
}
