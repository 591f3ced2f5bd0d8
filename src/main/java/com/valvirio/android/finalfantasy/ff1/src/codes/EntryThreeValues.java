/*
 * Reads an unsigned byte at offset 1, an unsigned short at offset 2 and an unsigned byte at offset
 * 4 through the ByteCursor parent.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryThreeValues extends ByteCursor {

    public EntryThreeValues(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedShort(2);
    }

    /**
     * Offset 3 is skipped because it follows the short read at offset 2.
     */
    public final int getValueAt4() {
        return super.getUnsignedByte(4);
    }
}
