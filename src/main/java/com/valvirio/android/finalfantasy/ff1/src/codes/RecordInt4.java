/*
 * Wraps a ByteCursor and reads only a four-byte int starting at offset 4.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordInt4 extends ByteCursor {
    public RecordInt4(ByteCursor cur) {
        super(cur);
    }

    public final int getValueAt4() {
        return super.getInt(4);
    }
}
