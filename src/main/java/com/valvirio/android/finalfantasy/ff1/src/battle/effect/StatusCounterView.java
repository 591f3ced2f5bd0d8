/*
 * Shared view over an int array that reads slots 2 to 11, writes slots 3 and 11, and decrements
 * slot 11 in place. bind or forId repoints the single instance, so a view obtained earlier reads
 * whichever array was bound last.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class StatusCounterView extends IntArrayView {

	public static StatusCounterView bind(int[] buffer) {
		if (instance == null) {
			instance = new StatusCounterView();
		}
		instance.values = buffer;

		return instance;
	}


	private StatusCounterView() {}

	public final int getSlot2() {
		return values[2];
	}

	public final void setSlot3(int x) {
		values[3] = x;
	}

	public final int getSlot3() {
		return values[3];
	}

	public final void setSlot11(int idx11) {
		values[11] = idx11;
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
	 * Nothing stops the count at zero, so a slot 11 value of 0 becomes -1.
	 */
	public final void decrementSlot11() {
		--values[11];
	}

	private static StatusCounterView instance;

    public static StatusCounterView forId(int[] words) { return bind(words); }
    /**
     * These aliases read the same elements as getSlot3, getSlot2, getSlot4, getSlot6 and getSlot7,
     * in that order.
     */
    public int getSourceSlot() { return values[3]; }
    public int getTargetSlot() { return values[2]; }
    public int getSpellId() { return values[4]; }
    public int getPower() { return values[6]; }
    public int getPacked1() { return values[7]; }
}
