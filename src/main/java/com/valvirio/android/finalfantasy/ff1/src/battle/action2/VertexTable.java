/*
 * Reads and writes 6-byte glyph records over a ByteCursor: x at offset 0, y at 2 and size at 4 of
 * record idx*6, so record 3 spans bytes 18 to 23.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import msf.core.ByteCursor;

public final class VertexTable extends ByteCursor {
    public VertexTable(ByteCursor bc) {
        super(bc);
    }

    /**
     * Setters keep the low 16 bits and getters read them unsigned, so setting -1 reads back as
     * 65535.
     */
    public final void setX(int idx, int value) {
        super.setShort(idx * 6 + 0, (short) value);
    }

    public final void setY(int idx, int value) {
        super.setShort(idx * 6 + 2, (short) value);
    }

    public final void setSize(int idx, int size) {
        super.setShort(idx * 6 + 4, (short) size);
    }

    public final int getX(int idx) {
        return super.getUnsignedShort(idx * 6 + 0);
    }

    public final int getY(int idx) {
        return super.getUnsignedShort(idx * 6 + 2);
    }

    public final int getSize(int idx) {
        return super.getUnsignedShort(idx * 6 + 4);
    }
}
