/*
 * Wraps a ByteCursor, reading an unsigned byte at offset 1 and a four-byte int at offset 4;
 * offsets 0, 2 and 3 have no accessor.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class MagicCommand extends ByteCursor {
    public MagicCommand(ByteCursor cur) {
        super(cur);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    public final int getValueAt4() {
        return super.getInt(4);
    }
}
