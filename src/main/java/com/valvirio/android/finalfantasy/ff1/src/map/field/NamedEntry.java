/*
 * Pairs a name with an ItemGroup, both stored as given.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class NamedEntry {

	public NamedEntry(String name, ItemGroup payload) {
		this.name = name;
		this.payload = payload;
	}

	public String name;

	public ItemGroup payload;
}
