/*
 * Reads three consecutive unsigned bytes, at offsets 1, 2 and 3, through the ByteCursor parent;
 * offset 0 is never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryThreeIntsA extends ByteCursor {

    public EntryThreeIntsA(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedByte(2);
    }

    /**
     * The last field is at offset 3, so these getters touch offsets 1 to 3 and nothing beyond.
     */
    public final int getValueAt3() {
        return super.getUnsignedByte(3);
    }
}
