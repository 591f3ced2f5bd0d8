/*
 * Reads an unsigned byte at offset 1, the parent's getShort value at offset 2 and an unsigned byte
 * at offset 4.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryThreeMixedB extends ByteCursor {

    public EntryThreeMixedB(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    /**
     * This reads with getShort, whereas EntryThreeValues reads the same offset with
     * getUnsignedShort, so the two views can return different results for the same bytes.
     */
    public final int getValueAt2() {
        return super.getShort(2);
    }

    public final int getValueAt4() {
        return super.getUnsignedByte(4);
    }
}
