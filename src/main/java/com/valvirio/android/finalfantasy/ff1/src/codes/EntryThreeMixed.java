/*
 * Reads unsigned bytes at offsets 1 and 2 and an unsigned short at offset 4 through the ByteCursor
 * parent.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryThreeMixed extends ByteCursor {

    public EntryThreeMixed(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedByte(2);
    }

    /**
     * Offset 3 is never passed, so the short starts one byte after the second unsigned byte.
     */
    public final int getValueAt4() {
        return super.getUnsignedShort(4);
    }
}
