/*
 * Wraps a ByteCursor, reading unsigned bytes at offsets 1 to 3 and unsigned two-byte values at
 * offsets 4 and 6.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordH extends ByteCursor {

    public RecordH(ByteCursor cur) {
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
        // Reads with getUnsignedShort, whereas RecordE and RecordFields1To6 use getShort at these
        // offsets.
        return super.getUnsignedShort(4);
    }

    public final int getValueAt6() {
        return super.getUnsignedShort(6);
    }
}
