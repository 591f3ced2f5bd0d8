/*
 * Groups the parts of one map record: three strings, a named entry, a counted sprite array, a text
 * block and a string pair, all stored as given with no checks.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class MapDefinition {

	public MapDefinition(String name, String description, String label, NamedEntry entry,
			CountedArray data, TextBlock text, StringPair pair) {
		this.name = name;
		this.description = description;
		this.label = label;
		this.entry = entry;
		this.data = data;
		this.text = text;
		this.pair = pair;
	}

	public String name;

	public String description;

	public String label;

	public NamedEntry entry;

	public CountedArray data;

	public TextBlock text;

	public StringPair pair;
}
