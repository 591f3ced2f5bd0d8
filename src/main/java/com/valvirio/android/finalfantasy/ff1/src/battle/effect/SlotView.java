/*
 * Reads slots 2 and 3 of an int array through one shared instance; each bind repoints it, so
 * earlier holders see the new array.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class SlotView extends IntArrayView {

	public static SlotView bind(int[] buffer) {
		if (instance == null) {
			instance = new SlotView();
		}
		instance.values = buffer;
		return instance;
	}

	private SlotView() {}

	public final int getSlot3() {
		return values[3];
	}

	public final int getSlot2() {
		return values[2];
	}


	private static SlotView instance;
}
