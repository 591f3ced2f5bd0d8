/*
 * Wraps a ByteCursor and exposes only the unsigned byte at offset 1; offset 0 is never read by
 * this class.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class ShortSingleFieldRecord extends ByteCursor {

    public ShortSingleFieldRecord(ByteCursor byteCursor) {
        super(byteCursor);
    }

    public final int readFirst() {
        return super.getUnsignedByte(1);
    }
}
