/*
 * Reads unsigned bytes at offsets 1 and 2, the parent's getValue result at offset 3 and an
 * unsigned short at offset 4.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryFourValuesB extends ByteCursor {

    public EntryFourValuesB(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedByte(2);
    }

    /**
     * Offset 3 goes through getValue instead of getUnsignedByte, so how this value is formed is up
     * to ByteCursor's getValue.
     */
    public final int getValueAt3() {
        return super.getValue(3);
    }

    public final int getValueAt4() {
        return super.getUnsignedShort(4);
    }
}
