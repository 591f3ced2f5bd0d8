package com.valvirio.android.finalfantasy.ff1.src.engine.core.game.view.text;

/**
 * Digits of a number as message glyph codes: the digit d is code 16 + d, the code the message
 * fonts draw it with.
 */
public final class DigitTable {

    /**
     * The number of decimal digits of value; 0 has one.
     */
    public static int digitCount(int value) {
        int count = 1;
        while ((value /= 10) != 0) {
            count++;
        }
        return count;
    }

    /**
     * The glyph code of digit index (0 is the leftmost) of value written with length digits.
     */
    public static int digitAt(int value, int length, int index) {
        for (int i = length - 1; i > index; i--) {
            value /= 10;
        }
        return 16 + Math.abs(value % 10);
    }
}
