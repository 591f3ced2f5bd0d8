package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view of the screen colour overlay (opcode 52): word1 wait, words 2-4 red/green/blue, word6
 * mode, word7 fade frames, word8 length.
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
        return values[6];
    }

    public int getRed() {
        return values[2];
    }

    public int getGreen() {
        return values[3];
    }

    public int getBlue() {
        return values[4];
    }

    public int getStep() {
        return values[7];
    }

    public int getDuration() {
        return values[8];
    }
}
