/*
 * Wraps a ByteCursor, reading the unsigned byte at offset 1 and an unsigned two-byte value at
 * offset 2.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordN extends ByteCursor {
    public RecordN(ByteCursor cur) {
        super(cur);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedShort(2);
    }
}
