/*
 * Reads the unsigned bytes at offsets 1 and 2 of a wrapped ByteCursor through getUnsignedByte.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordAt12E extends ByteCursor {
    public RecordAt12E(ByteCursor cur) {
        super(cur);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedByte(2);
    }
}
