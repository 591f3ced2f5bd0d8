/*
 * Mutable key and value strings set by the constructor.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class StringPair {

	public StringPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String key;

	public String value;
}
