/*
 * Pairs a color array with a count; both are stored exactly as given.
 */
package com.valvirio.android.finalfantasy.layout;

public final class ColorRange {

    public int[] colors;
    
    public int count;

    
    public ColorRange(final int[] colors, final int count) {
        this.colors = colors;
        this.count = count;
    }
    
}
