package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view of the ambient colour ramp: word1 wait, word2 mode, words 3-5 red/green/blue, word6 step, word7 length.
 */
public final class ColorCommand extends IntArrayView {

    private static ColorCommand instance;

    private ColorCommand() {
    }

    /** Returns the shared view, rebound to the given command words. */
    public static ColorCommand obtain(int[] words) {
        if (instance == null) {
            instance = new ColorCommand();
        }
        instance.values = words;
        return instance;
    }

    public int getMode() {
        return values[2];
    }

    public int getRed() {
        return values[3];
    }

    public int getGreen() {
        return values[4];
    }

    public int getBlue() {
        return values[5];
    }

    public int getStep() {
        return values[6];
    }

    public int getDuration() {
        return values[7];
    }
}
