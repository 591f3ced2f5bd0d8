/*
 * Wraps a ByteCursor and reads an unsigned byte at offset 1, an unsigned short starting at offset
 * 2, and unsigned bytes at offsets 4 and 5; offset 0 is never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class FiveFieldRecord extends ByteCursor {

    public FiveFieldRecord(ByteCursor byteCursor) {
        super(byteCursor);
    }

    public final int readFirst() {
        return super.getUnsignedByte(1);
    }

    public final int readSecondHalf() {
        return super.getUnsignedShort(2);
    }

    public final int readThird() {
        return super.getUnsignedByte(4);
    }

    public final int readFourth() {
        return super.getUnsignedByte(5);
    }
}
