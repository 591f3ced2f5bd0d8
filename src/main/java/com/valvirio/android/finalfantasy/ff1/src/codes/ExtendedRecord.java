/*
 * Wraps a ByteCursor to read each byte from offset 4 through 7 as an unsigned value, and holds the
 * MultiFieldRecord given at construction alongside the inner cursor.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class ExtendedRecord extends ByteCursor {
    /**
     * Package-private entry point that passes zero for the extension byte to the private
     * constructor.
     */
    ExtendedRecord(MultiFieldRecord mRecord, ByteCursor inner) {
        this(mRecord, inner, (byte) 0);
    }

    // the byte parameter is unused
    private ExtendedRecord(MultiFieldRecord mRecord, ByteCursor inner, byte extension) {
        super(inner);
        this.record = mRecord;
    }

    /**
     * Set once by the constructor; no accessor in this class reads it.
     */
    private MultiFieldRecord record;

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
