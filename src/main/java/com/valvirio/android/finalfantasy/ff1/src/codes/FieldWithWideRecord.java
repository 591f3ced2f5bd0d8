/*
 * Wraps a ByteCursor to read the unsigned bytes at offsets 1 and 2 and an int through getInt
 * starting at offset 4; offsets 0 and 3 are never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class FieldWithWideRecord extends ByteCursor {

    public FieldWithWideRecord(ByteCursor byteCursor) {
        super(byteCursor);
    }

    public final int readFirst() {
        return super.getUnsignedByte(1);
    }

    public final int readSecond() {
        return super.getUnsignedByte(2);
    }

    public final int readThirdWide() {
        return super.getInt(4);
    }
}
