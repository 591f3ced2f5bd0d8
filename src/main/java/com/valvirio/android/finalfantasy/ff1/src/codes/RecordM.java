/*
 * Wraps a ByteCursor and reads unsigned bytes at offsets 1 to 3, 6 and 7 and an unsigned two-byte
 * value at 4, then builds a ShortPoint from two-byte values at 8 and 10.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import com.valvirio.android.finalfantasy.ff1.src.event.script.ShortPoint;
import msf.core.ByteCursor;

public final class RecordM extends ByteCursor {
    public RecordM(ByteCursor cur) {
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
        return super.getUnsignedShort(4);
    }

    public final int getValueAt6() {
        return super.getUnsignedByte(6);
    }

    public final int getValueAt7() {
        return super.getUnsignedByte(7);
    }

    /**
     * Allocates a new ShortPoint on each call, with the value at offset 8 as its first coordinate
     * and the one at offset 10 as its second.
     */
    public final ShortPoint getPosition() {
        return new ShortPoint(super.getShort(8), super.getShort(10));
    }
}
