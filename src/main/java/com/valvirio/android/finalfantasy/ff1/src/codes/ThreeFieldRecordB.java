/*
 * Reads an unsigned byte at offset 1, an unsigned short starting at offset 2 and an unsigned byte
 * at offset 4 from the wrapped ByteCursor; offset 0 is never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class ThreeFieldRecordB extends ByteCursor {

    public ThreeFieldRecordB(ByteCursor byteCursor) {
        super(byteCursor);
    }

    public final int readFirst() {
        return super.getUnsignedByte(1);
    }

    public final int readSecondHalf() {
        return super.getUnsignedShort(2);
    }

    public final int readFourth() {
        return super.getUnsignedByte(4);
    }
}
