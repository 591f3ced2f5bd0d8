/*
 * Shared view over an int array that reads slots 2 to 12 and writes only slot 3. bind and from
 * both repoint the single instance, so a view obtained earlier reads whichever array was bound
 * last.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class StatusTimerView extends IntArrayView {

	public static StatusTimerView bind(int[] intArray) {
		if (instance == null) {
			instance = new StatusTimerView();
		}
		instance.values = intArray;

		return instance;
	}


	private StatusTimerView() {}

	public final int getSlot2() {
		return values[2];
	}

	/**
	 * Writes into the caller's array through the stored reference, not into a copy.
	 */
	public final void setSlot3(int x) {
		values[3] = x;
	}

	public final int getSlot3() {
		return values[3];
	}

	public final int getSlot4() {
		return values[4];
	}

	public final int getSlot5() {
		return values[5];
	}

	public final int getSlot6() {
		return values[6];
	}

	public final int getSlot7() {
		return values[7];
	}

	public final int getSlot8() {
		return values[8];
	}

	public final int getSlot9() {
		return values[9];
	}

	public final int getSlot10() {
		return values[10];
	}

	public final int getSlot11() {
		return values[11];
	}

	public final int getSlot12() {
		return values[12];
	}


	private static StatusTimerView instance;

    public static StatusTimerView from(int[] words) { return bind(words); }
}
