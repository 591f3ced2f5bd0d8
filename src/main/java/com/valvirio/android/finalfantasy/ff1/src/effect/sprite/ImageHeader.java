/*
 * Parses a 21-byte header starting at the given offset: ints at 0, 4 and 8, a byte at 12 that
 * counts as compressed when nonzero, and the two offsets at 13 and 17.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import msf.core.ByteCursor;

public final class ImageHeader {
    private int offsetX;
    private int offsetY;
    private int width;
    private int[] sizes = new int[2];
    private boolean compressed;

    public ImageHeader(ByteCursor header, int offset) {
        ByteCursor tail = new ByteCursor(header, offset);
        this.width = tail.getInt(0);
        this.sizes[0] = tail.getInt(4);
        this.sizes[1] = tail.getInt(8);
        this.compressed = (tail.getUnsignedByte(12) != 0);
        // Unlike the ints at 0, 4 and 8, the two offsets are read big-endian.
        this.offsetX = tail.getIntBigEndian(13);
        this.offsetY = tail.getIntBigEndian(17);
    }

    public final int getWidth() { return this.width; }

    public final int getSize(int index) { return this.sizes[index]; }

    public final boolean isCompressed() { return this.compressed; }

    public final int getOffsetX() { return this.offsetX; }

    public final int getOffsetY() { return this.offsetY; }
}
