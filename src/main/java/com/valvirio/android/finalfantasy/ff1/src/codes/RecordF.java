/*
 * Wraps a ByteCursor, reading unsigned bytes at offsets 1 to 3, a four-byte int at 4, and unsigned
 * bytes at 8 and 9.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordF extends ByteCursor {
    public RecordF(ByteCursor cur) {
        super(cur);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedByte(2);
    }

    public final int getValueAt3() {
        return super.getUnsignedByte(3);
    }

    public final int getValueAt4() {
        // The int covers offsets 4 through 7, which is why the next single byte is read at 8.
        return super.getInt(4);
    }

    public final int getValueAt8() {
        return super.getUnsignedByte(8);
    }

    public final int getValueAt9() {
        return super.getUnsignedByte(9);
    }
}
