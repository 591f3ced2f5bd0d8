/*
 * Reads unsigned bytes at offsets 1 and 2 through the ByteCursor parent, with offset 0 never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryTwoInts extends ByteCursor {

    public EntryTwoInts(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedByte(2);
    }
}
