/*
 * Reads the two words after a chosen offset in an int array, through one shared instance that
 * bindAt repoints at a new array and offset.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class OffsetView extends IntArrayView {

	private int offset;

	public static OffsetView bindAt(int[] buffer, int offset) {
		if (instance == null) {
			instance = new OffsetView();
		}
		instance.values = buffer;
		instance.offset = offset;
		return instance;
	}

	/**
	 * With offset 10 this reads values[11] and getSecondNextValue reads values[12]; getVariable
	 * and getValue are the same two reads under other names.
	 */
	public final int getNextValue() {
		return values[offset + 1];
	}

	public final int getSecondNextValue() {
		return values[offset + 2];
	}

	private static OffsetView instance;

    public static OffsetView of(int[] buffer, int offset) { return bindAt(buffer, offset); }
    public int getVariable() { return getNextValue(); }
    public int getValue() { return getSecondNextValue(); }
}
