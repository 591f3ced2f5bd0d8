/*
 * Wraps a ByteCursor and exposes one value, the unsigned byte at offset 1; offset 0 is never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class OneFieldRecordB extends ByteCursor {

    public OneFieldRecordB(ByteCursor byteCursor) {
        super(byteCursor);
    }

    public final int readFirst() {
        return super.getUnsignedByte(1);
    }
}
