/*
 * Gives named reads of slots 3, 4 and 5 of an int array through one shared instance; bind or of
 * repoints it at a new array each call.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class FieldView extends IntArrayView {

	public static FieldView bind(int[] intArray) {
		// Rebinding changes what every earlier holder of the instance reads.
		if (instance == null) {
			instance = new FieldView();
		}
		instance.values = intArray;

		return instance;
	}


	private FieldView() {}

	public final int getSlot3() {
		return values[3];
	}

	public final int getSlot4() {
		return values[4];
	}

	public final int getSlot5() {
		return values[5];
	}


	private static FieldView instance;

    public static FieldView of(int[] words) { return bind(words); }
}
