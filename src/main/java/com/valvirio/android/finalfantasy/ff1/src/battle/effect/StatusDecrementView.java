/*
 * Shared view over an int array that reads slots 2 to 11, writes slot 3 and counts slot 11 down in
 * place. bind repoints the one instance at each new array.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class StatusDecrementView extends IntArrayView {

	public static StatusDecrementView bind(int[] buffer) {
		if (instance == null) {
			instance = new StatusDecrementView();
		}
		instance.values = buffer;

		return instance;
	}


	private StatusDecrementView() {}

	public final int getSlot2() {
		return values[2];
	}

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

	/**
	 * There is no lower bound: 1 becomes 0, then 0 becomes -1.
	 */
	public final void decrementSlot11() {
		--values[11];
	}


	private static StatusDecrementView instance;
}
