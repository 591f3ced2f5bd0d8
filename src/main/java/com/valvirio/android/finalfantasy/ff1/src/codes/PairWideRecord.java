/*
 * Reads the unsigned byte at offset 1 and an int through getInt at offset 4 from the wrapped
 * ByteCursor; offsets 0, 2 and 3 are skipped.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class PairWideRecord extends ByteCursor {

    public PairWideRecord(ByteCursor byteCursor) {
        super(byteCursor);
    }

    public final int readFirst() {
        return super.getUnsignedByte(1);
    }

    public final int readSecondWide() {
        return super.getInt(4);
    }
}
