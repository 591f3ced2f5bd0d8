/*
 * Holds an id and grid positions; count is parts.length at construction and does not follow later
 * reassignment.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class Frame {

	public Frame(int id, GridPosition[] parts) {
		this.id = id;
		this.count = parts.length;
		this.parts = parts;
	}

	public int id;

	public int count;

	public GridPosition[] parts;
}
