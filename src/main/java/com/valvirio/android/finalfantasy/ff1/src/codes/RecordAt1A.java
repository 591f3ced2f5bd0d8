/*
 * Wraps a ByteCursor and reads only the unsigned byte at offset 1.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordAt1A extends ByteCursor {
    public RecordAt1A(ByteCursor cur) {
        super(cur);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }
}
