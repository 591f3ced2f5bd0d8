/*
 * Wraps a ByteCursor, reading unsigned bytes at offsets 1, 2 and 3 and a two-byte value at offset
 * 4 through getShort.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordJ extends ByteCursor {
    public RecordJ(ByteCursor cur) {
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
        return super.getShort(4);
    }
}
