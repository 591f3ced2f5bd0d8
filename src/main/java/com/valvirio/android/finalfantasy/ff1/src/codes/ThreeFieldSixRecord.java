/*
 * Reads the unsigned bytes at offsets 1, 2, 3 and 6 from the wrapped ByteCursor. Offsets 0, 4 and
 * 5 are never read, so readSixth jumps past them.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class ThreeFieldSixRecord extends ByteCursor {

    public ThreeFieldSixRecord(ByteCursor byteCursor) {
        super(byteCursor);
    }

    public final int readFirst() {
        return super.getUnsignedByte(1);
    }

    public final int readSecond() {
        return super.getUnsignedByte(2);
    }

    public final int readThird() {
        return super.getUnsignedByte(3);
    }

    public final int readSixth() {
        return super.getUnsignedByte(6);
    }
}
