/*
 * Wraps a ByteCursor, reading the unsigned byte at offset 1 and three four-byte ints at offsets 4,
 * 8 and 12, so a record spans at least sixteen bytes.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordL extends ByteCursor {
    public RecordL(ByteCursor cur) {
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

    public final int getValueAt12() {
        return super.getInt(12);
    }
}
