/*
 * Wraps a ByteCursor and reads the unsigned bytes at offsets 1, 2 and 3, with nothing read at
 * offset 0.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordP extends ByteCursor {
    public RecordP(ByteCursor cur) {
        super(cur);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedByte(2);
    }

    public final int getValueAt3() {
        return super.getUnsignedByte(3);
    }
}
