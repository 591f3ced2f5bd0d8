/*
 * Wraps a ByteCursor, reading the unsigned byte at offset 1 and four-byte ints at offsets 4 and 8.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordQ extends ByteCursor {
    public RecordQ(ByteCursor cur) {
        super(cur);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt4() {
        return super.getInt(4);
    }

    public final int getValueAt8() {
        return super.getInt(8);
    }
}
