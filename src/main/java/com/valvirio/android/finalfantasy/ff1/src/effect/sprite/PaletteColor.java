package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import msf.core.ByteCursor;

/**
 * One palette entry as four 0..255 channels, read from 4 bytes: red, green, blue, alpha.
 */
public final class PaletteColor {
    public int red;
    public int green;
    public int blue;
    public int alpha;

    public PaletteColor() {
    }

    public PaletteColor(ByteCursor cursor) {
        red = cursor.getUnsignedByte(0);
        green = cursor.getUnsignedByte(1);
        blue = cursor.getUnsignedByte(2);
        alpha = cursor.getUnsignedByte(3);
    }

    public PaletteColor(PaletteColor other) {
        red = other.red;
        green = other.green;
        blue = other.blue;
        alpha = other.alpha;
    }
}
