/*
 * Reads the single unsigned byte at offset 1 of a wrapped ByteCursor.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordAt1B extends ByteCursor {
    public RecordAt1B(ByteCursor cur) {
        super(cur);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }
}
