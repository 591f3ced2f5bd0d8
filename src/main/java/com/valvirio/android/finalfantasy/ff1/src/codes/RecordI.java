/*
 * Wraps a ByteCursor and reads a twelve-byte layout: unsigned bytes at offsets 1 to 3, two-byte
 * values at 4 and 6, then unsigned bytes at 8 through 11.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordI extends ByteCursor {
    public RecordI(ByteCursor cur) {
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
        // The getShort reads at 4 and 6 fill offsets 4 to 7, so single-byte fields resume at 8.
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

    public final int getValueAt10() {
        return super.getUnsignedByte(10);
    }

    public final int getValueAt11() {
        return super.getUnsignedByte(11);
    }
}
