/*
 * DoorLink array with a count supplied by the caller, not taken from the array.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class ItemList {

	public ItemList(DoorLink[] entries, int count) {
		this.entries = entries;
		this.count = count;
	}

	public DoorLink[] entries;

	public int count;
}
