/*
 * Reads two unsigned shorts at offsets 0 and 2 as a header, then leaves the cursor at offset 4.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import msf.core.ByteCursor;

public final class HeaderReader extends ByteCursor {
    public int firstValue;
    private int secondValue;

    public HeaderReader(byte[] data) {
        super(data, 0);
        firstValue = getUnsignedShort(0);
        secondValue = getUnsignedShort(2);
        setOffset(4);
    }
}
