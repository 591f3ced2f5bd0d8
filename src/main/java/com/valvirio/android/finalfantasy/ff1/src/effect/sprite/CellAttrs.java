/*
 * Splits one 16-bit word into seven bit fields; CellEntry decodes the first word of its record
 * with it.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

/** Unpacks a 16-bit packed cell attribute word. */
public final class CellAttrs {
    public int cellIndex;
    public int cellFlipX;
    public int cellFlipY;
    public int cellRotation;
    public int cellVisible;
    public int cellPriority;
    public int cellScale;

    public CellAttrs(short value) {
        // Masking with 65535 removes sign extension, so the short -1 gives 65535 and every field
        // its maximum: index 255, rotation and scale 3, and each single-bit flag 1.
        int unsigned = value & 65535;
        this.cellIndex = unsigned & 255;
        this.cellFlipX = (unsigned >> 8) & 1;
        this.cellFlipY = (unsigned >> 9) & 1;
        this.cellRotation = (unsigned >> 10) & 3;
        this.cellVisible = (unsigned >> 12) & 1;
        this.cellPriority = (unsigned >> 13) & 1;
        this.cellScale = (unsigned >> 14) & 3;
    }
}
