/*
 * Holds class pairs and frames, recording each array's length at construction; a null array throws
 * NullPointerException.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class ItemGroup {

	public ItemGroup(IntPair[] classes, Frame[] items) {
		this.groupCount = classes.length;
		this.itemCount = items.length;
		this.classes = classes;
		this.items = items;
	}

	private IntPair[] classes;

	public Frame[] items;

	private int groupCount;

	public int itemCount;
}
