/*
 * Wraps a ByteCursor, reading unsigned bytes at offsets 1 and 2 and a four-byte int at offset 4.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordA extends ByteCursor {
    public RecordA(ByteCursor cur) {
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

    /**
     * Makes the same getInt(4) call as getValueAt4, so the two return identical values.
     */
    public final int getValueAt4Unsigned() {
        return super.getInt(4);
    }
}
