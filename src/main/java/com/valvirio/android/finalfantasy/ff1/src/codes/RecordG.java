/*
 * Wraps a ByteCursor, reading unsigned bytes at offsets 1 to 3, an unsigned two-byte value at 4,
 * and an unsigned byte at 6.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordG extends ByteCursor {
    public RecordG(ByteCursor cur) {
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
        // The two-byte read covers offsets 4 and 5, so the next field starts at 6.
        return super.getUnsignedShort(4);
    }

    public final int getValueAt6() {
        return super.getUnsignedByte(6);
    }
}
