/*
 * Reads a record through its ByteCursor parent: an unsigned byte at offset 1, an unsigned short at
 * offset 2 and a flag byte at offset 4.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryFlagged extends ByteCursor {

    public EntryFlagged(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedShort(2);
    }

    /**
     * Offset 3 is never passed here, since it sits after the short read at 2; any nonzero byte at
     * 4, such as 1 or 200, gives true.
     */
    public final boolean isFlagAt4() {
        return super.getUnsignedByte(4) != 0;
    }
}
