/*
 * Reads a record through its ByteCursor parent: an unsigned byte at offset 1 and a flag byte at
 * offset 2, with offset 0 never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryFlagPair extends ByteCursor {

    public EntryFlagPair(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    /**
     * Any nonzero byte counts as true, so both 1 and 255 give true and only 0 gives false.
     */
    public final boolean isFlagAt2() {
        return super.getUnsignedByte(2) != 0;
    }
}
