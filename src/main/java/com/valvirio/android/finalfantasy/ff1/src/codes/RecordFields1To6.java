/*
 * Wraps a ByteCursor, reading unsigned bytes at offsets 1 to 3 and two-byte values at offsets 4
 * and 6, so the record spans at least eight bytes.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

/**
 * Fields 1 to 6
 */
public final class RecordFields1To6 extends ByteCursor {
    public RecordFields1To6(ByteCursor cur) {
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
        // Uses getShort rather than getUnsignedShort, in contrast to RecordUnsigned1To6, which
        // reads the same offsets.
        return super.getShort(4);
    }

    public final int getValueAt6() {
        return super.getShort(6);
    }
}
