/*
 * Reads the unsigned byte at offset 1 of a cursor built from another cursor.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class RecordHeaderView extends ByteCursor {

	public RecordHeaderView(ByteCursor source) {
		super(source);
	}

	public final int getField1() {
		return getUnsignedByte(1);
	}
}
