/*
 * Wraps a ByteCursor and reads each byte from offset 1 through 7 as a separate unsigned value; no
 * wider fields are read, and offset 0 has no accessor.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordK extends ByteCursor {
    public RecordK(ByteCursor cur) {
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
        return super.getUnsignedByte(4);
    }

    public final int getValueAt5() {
        return super.getUnsignedByte(5);
    }

    public final int getValueAt6() {
        return super.getUnsignedByte(6);
    }

    public final int getValueAt7() {
        return super.getUnsignedByte(7);
    }
}
