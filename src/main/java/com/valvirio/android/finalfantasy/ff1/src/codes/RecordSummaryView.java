/*
 * Reads the unsigned bytes at offsets 1 and 2 of a cursor built from another cursor.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordSummaryView extends ByteCursor {

	public RecordSummaryView(ByteCursor source) {
		super(source);
	}

	public final int getField1() {
		return getUnsignedByte(1);
	}

	public final int getField2() {
		return getUnsignedByte(2);
	}
}
