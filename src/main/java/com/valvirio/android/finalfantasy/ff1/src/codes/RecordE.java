/*
 * Wraps a ByteCursor and reads a ten-byte layout: unsigned bytes at offsets 1 to 3, two-byte
 * values at 4 and 6, and unsigned bytes at 8 and 9.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordE extends ByteCursor {
    public RecordE(ByteCursor cur) {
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
        // Read with getShort rather than getUnsignedShort, unlike the two-byte fields of RecordG
        // and RecordH; the value at 6 is read the same way.
        return super.getShort(4);
    }

    public final int getValueAt6() {
        return super.getShort(6);
    }

    public final int getValueAt8() {
        return super.getUnsignedByte(8);
    }

    public final int getValueAt9() {
        return super.getUnsignedByte(9);
    }
}
