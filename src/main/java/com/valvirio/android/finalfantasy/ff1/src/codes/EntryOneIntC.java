/*
 * Exposes one unsigned byte at offset 1 through the ByteCursor parent; offset 0 is never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EntryOneIntC extends ByteCursor {

    public EntryOneIntC(ByteCursor src) {
        super(src);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }
}
