/*
 * Reads fixed fields from a byte cursor built from another cursor: unsigned bytes at offsets 1, 2
 * and 3, and shorts at offsets 6 and 8.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordBodyView extends ByteCursor {

	public RecordBodyView(ByteCursor source) {
		super(source);
	}

	public final int getField1() {
		return getUnsignedByte(1);
	}

	public final int getField2() {
		return getUnsignedByte(2);
	}

	public final int getField3() {
		return getUnsignedByte(3);
	}

	public final int getField6() {
		return getShort(6);
	}

	public final int getField8() {
		return getShort(8);
	}
}
