/*
 * Pairs a short tag with an int value.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class TaggedValue {

	public TaggedValue(int i, int j) {
		// The cast keeps the low 16 bits, so 70000 is stored as 4464.
		this.tag = (short) i;
		this.value = j;
	}

	public short tag;
	public int value;
}
