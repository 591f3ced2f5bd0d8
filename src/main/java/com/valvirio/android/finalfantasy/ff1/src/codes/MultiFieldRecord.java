/*
 * Reads the unsigned bytes at offsets 1 to 4 and an unsigned short at offset 4 from a ByteCursor.
 * It also exposes an ExtendedRecord built from this record and the same cursor.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class MultiFieldRecord extends ByteCursor {
    public ExtendedRecord view;

    public MultiFieldRecord(ByteCursor byteCursor) {
        super(byteCursor);
        view = new ExtendedRecord(this, byteCursor);
    }

    public final int readFirst() {
        return super.getUnsignedByte(1);
    }

    public final int readSecond() {
        return super.getUnsignedByte(2);
    }

    public final int readThird() {
        return super.getUnsignedByte(3);
    }

    public final int readFourth() {
        return super.getUnsignedByte(4);
    }

    /**
     * This method starts at the same offset as readFourth, so the short it returns overlaps the
     * byte that readFourth reads.
     */
    public final int readFourthHalf() {
        return super.getUnsignedShort(4);
    }
}
