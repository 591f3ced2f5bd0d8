/*
 * Reads unsigned bytes at offsets 1 and 2 and values from the parent's getShort at offsets 4 and
 * 6; offsets 0 and 3 are never passed to a reader.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryFourFields extends ByteCursor {

    public EntryFourFields(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedByte(2);
    }

    /**
     * This getter uses getShort, not getUnsignedShort, so its sign handling is whatever
     * ByteCursor's getShort gives; getValueAt6 reads the same way.
     */
    public final int getValueAt4() {
        return super.getShort(4);
    }

    public final int getValueAt6() {
        return super.getShort(6);
    }
}
