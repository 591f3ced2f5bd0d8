/*
 * Wraps a parent ByteCursor and adds one read that passes 6 to the inherited getUnsignedByte.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import msf.core.ByteCursor;

public final class HeaderCursor extends ByteCursor {

    public HeaderCursor(ByteCursor parent) {
        super(parent);
    }

    public final int readSixBits() {
        return super.getUnsignedByte(6);
    }

}
