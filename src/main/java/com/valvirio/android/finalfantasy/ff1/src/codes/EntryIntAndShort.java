/*
 * Reads an unsigned byte at offset 1 and an unsigned short at offset 2 through the ByteCursor
 * parent.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryIntAndShort extends ByteCursor {

    public EntryIntAndShort(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    /**
     * The short starts right after the byte at offset 1, and nothing after it is read here.
     */
    public final int getValueAt2() {
        return super.getUnsignedShort(2);
    }
}
