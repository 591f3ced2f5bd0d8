/*
 * Reads unsigned bytes at offsets 1 and 2 and the parent's getInt value at offset 4; offsets 0 and
 * 3 are never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryThreeValuesB extends ByteCursor {

    public EntryThreeValuesB(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedByte(2);
    }

    /**
     * The getInt result is returned with no conversion, unlike the unsigned byte reads above.
     */
    public final int getValueAt4() {
        return super.getInt(4);
    }
}
