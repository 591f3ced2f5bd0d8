/*
 * Wraps a ByteCursor and reads the unsigned bytes at offsets 1, 2 and 3, each through its own
 * accessor; offset 0 is never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class ThreeFieldRecord extends ByteCursor {

    public ThreeFieldRecord(ByteCursor byteCursor) {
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
}
