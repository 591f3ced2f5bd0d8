/*
 * Wraps a ByteCursor with the same offsets as RecordFields1To6: single bytes at 1 to 3 and
 * two-byte values at 4 and 6.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

/**
 * Unsigned fields 1 to 6
 */
public final class RecordUnsigned1To6 extends ByteCursor {
    public RecordUnsigned1To6(ByteCursor cur) {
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
        // Uses getUnsignedShort here and at offset 6, where RecordFields1To6 reads the same bytes
        // with getShort.
        return super.getUnsignedShort(4);
    }

    public final int getValueAt6() {
        return super.getUnsignedShort(6);
    }
}
