/*
 * Reads an unsigned byte at offset 1 and the parent's getShort values at offsets 4 and 6; offsets
 * 0, 2 and 3 are never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryThreeValuesC extends ByteCursor {

    public EntryThreeValuesC(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    /**
     * Both later fields use getShort rather than getUnsignedShort, so any sign handling comes from
     * ByteCursor's getShort.
     */
    public final int getValueAt4() {
        return super.getShort(4);
    }

    public final int getValueAt6() {
        return super.getShort(6);
    }
}
