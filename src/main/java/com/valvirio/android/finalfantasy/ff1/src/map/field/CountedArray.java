/*
 * Wraps an array together with its length; a null array throws NullPointerException.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class CountedArray {

	public CountedArray(SpriteDefaults[] entries) {
		this.count = entries.length;
		this.items = entries;
	}

	public int count;

	public SpriteDefaults[] items;
}
