/*
 * Wraps a ByteCursor and reads the unsigned bytes at offsets 1 and 2 through separate accessors;
 * offset 0 is never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class PairFieldRecord extends ByteCursor {

    public PairFieldRecord(ByteCursor byteCursor) {
        super(byteCursor);
    }

    public final int readFirst() {
        return super.getUnsignedByte(1);
    }

    public final int readSecond() {
        return super.getUnsignedByte(2);
    }
}
