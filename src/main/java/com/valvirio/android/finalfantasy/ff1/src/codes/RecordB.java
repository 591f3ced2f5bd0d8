/*
 * Wraps a ByteCursor, reading unsigned bytes at offsets 1 and 2 and two four-byte ints at offsets
 * 4 and 8, so a record spans at least 12 bytes.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordB extends ByteCursor {
    public RecordB(ByteCursor cur) {
        super(cur);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedByte(2);
    }

    public final int getValueAt4() {
        return super.getInt(4);
    }

    public final int getValueAt8() {
        return super.getInt(8);
    }
}
