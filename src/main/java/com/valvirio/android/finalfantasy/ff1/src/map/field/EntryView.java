/*
 * Reads the unsigned 16-bit values at offsets 4 and 6 of a cursor built from another cursor.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

import msf.core.ByteCursor;

public final class EntryView extends ByteCursor {

	public EntryView(ByteCursor source) {
		super(source);
	}

	public final int getFirstValue() {
		return getUnsignedShort(4);
	}

	public final int getSecondValue() {
		return getUnsignedShort(6);
	}
}
