/*
 * Wraps a ByteCursor to read the unsigned bytes at offsets 1, 2 and 3 and an int through getInt
 * starting at offset 4, so offset 0 is skipped.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class FourFieldRecord extends ByteCursor {

    public FourFieldRecord(ByteCursor byteCursor) {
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

    public final int readFourthWide() {
        return super.getInt(4);
    }
}
