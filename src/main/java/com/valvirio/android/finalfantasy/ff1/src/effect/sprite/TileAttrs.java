/*
 * Decodes the third word of a CellEntry record: index 0..1023 from bits 0-9, palette 0..3 from
 * bits 10-11, and layer 0..15 from bits 12-15.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

/** Unpacks a 16-bit packed tile attribute word. */
public final class TileAttrs {
    public int tileIndex;
    public int tilePalette;
    public int tileLayer;

    public TileAttrs(short value) {
        int unsigned = value & 65535;
        this.tileIndex = unsigned & 1023;
        this.tilePalette = (unsigned >> 10) & 3;
        this.tileLayer = (unsigned >> 12) & 15;
    }
}
