package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

/**
 * Reads unsigned bytes at offsets 1 and 2 and 16-bit unsigned values at offsets 4 and 6; offsets 0
 * and 3 are never read.
 */
public final class BattleEntryRecord extends ByteCursor {

    public BattleEntryRecord(ByteCursor cursor) {
        super(cursor);
    }

    public final int readFirst() {
        return super.getUnsignedByte(1);
    }

    public final int readSecond() {
        return super.getUnsignedByte(2);
    }

    public final int readThirdHalf() {
        return super.getUnsignedShort(4);
    }

    public final int readFourthHalf() {
        return super.getUnsignedShort(6);
    }
}
