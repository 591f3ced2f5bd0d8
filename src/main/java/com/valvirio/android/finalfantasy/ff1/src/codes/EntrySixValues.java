/*
 * Reads an unsigned byte at offset 1, an unsigned short at offset 2, then four unsigned bytes at
 * offsets 4, 5, 6 and 7, all through the ByteCursor parent.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntrySixValues extends ByteCursor {

    public EntrySixValues(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt2() {
        return super.getUnsignedShort(2);
    }

    /**
     * Offset 3 is skipped because it follows the short read at offset 2; from here on each getter
     * reads one byte at the next offset, up to 7.
     */
    public final int getValueAt4() {
        return super.getUnsignedByte(4);
    }

    public final int getValueAt5() {
        return super.getUnsignedByte(5);
    }

    public final int getValueAt6() {
        return super.getUnsignedByte(6);
    }

    public final int getValueAt7() {
        return super.getUnsignedByte(7);
    }
}
