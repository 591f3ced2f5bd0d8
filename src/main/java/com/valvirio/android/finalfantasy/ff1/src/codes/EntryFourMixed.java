/*
 * Reads unsigned bytes at offsets 1, 2 and 3 and one value from the parent's getInt at offset 4,
 * with offset 0 never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryFourMixed extends ByteCursor {

    public EntryFourMixed(ByteCursor src) {
        super(src);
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

    /**
     * This is the only getter here that uses getInt, and it returns that result with no
     * conversion, unlike the byte readers above.
     */
    public final int getValueAt4() {
        return super.getInt(4);
    }
}
