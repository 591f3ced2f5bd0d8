/*
 * Reads four consecutive unsigned bytes, at offsets 1, 2, 3 and 4, each through the ByteCursor
 * parent's getUnsignedByte; offset 0 is never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryFourInts extends ByteCursor {

    public EntryFourInts(ByteCursor src) {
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
     * The last field sits at offset 4, so a record needs at least five bytes counted from offset 0
     * for every getter here to have data.
     */
    public final int getValueAt4() {
        return super.getUnsignedByte(4);
    }
}
