/*
 * Reads one 8-byte record: the shorts at offsets 0, 2 and 4 become cell, sprite and tile
 * attributes, and offset 6 is kept raw with its sign.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import msf.core.ByteCursor;

public final class CellEntry {
    public SpriteAttrs spriteAttrs;
    public TileAttrs tileAttrs;
    public CellAttrs attrs;
    private int extra;

    public CellEntry(ByteCursor reader) {
        this.attrs = new CellAttrs(reader.getShort(0));
        this.spriteAttrs = new SpriteAttrs(reader.getShort(2));
        this.tileAttrs = new TileAttrs(reader.getShort(4));
        this.extra = reader.getShort(6);
    }
}
