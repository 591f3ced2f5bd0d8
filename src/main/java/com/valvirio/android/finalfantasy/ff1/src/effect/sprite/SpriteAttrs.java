/*
 * Decodes the second word of a CellEntry record. The fields use all 16 bits, with the index taking
 * bits 0 to 8, so the word 1024 gives index 0 and palette 2.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

/** Unpacks a 16-bit packed sprite attribute word. */
public final class SpriteAttrs {
    public int index;
    public int palette;
    public int flipX;
    public int flipY;
    public int priority;

    public SpriteAttrs(short value) {
        int unsigned = value & 65535;
        this.index = unsigned & 511;
        this.palette = (unsigned >> 9) & 7;
        this.flipX = (unsigned >> 12) & 1;
        this.flipY = (unsigned >> 13) & 1;
        this.priority = (unsigned >> 14) & 3;
    }
}
