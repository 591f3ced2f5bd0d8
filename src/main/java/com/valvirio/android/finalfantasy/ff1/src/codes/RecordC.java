/*
 * Wraps a ByteCursor, reading unsigned bytes at offsets 1 through 3 and a four-byte int at offset
 * 4, so a record spans at least eight bytes.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordC extends ByteCursor {
    public RecordC(ByteCursor cur) {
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
        return super.getInt(4);
    }
}
