/*
 * Reads and writes fixed integer slots 2 to 14 of a caller's int array through one reusable view
 * object. wrap repoints the class's single instance at the given array, so a view kept from an
 * earlier call reads whichever array was wrapped last.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class CounterState extends IntArrayView {
	private static CounterState instance;

	private CounterState() {
	}

	/**
	 * Creates the shared instance lazily and stores the array itself, so setSlot3 and
	 * decrementSlot14 change the caller's array.
	 */
	public static CounterState wrap(int[] dataRef) {
		if(instance == null) {
			instance = new CounterState();
		}

		instance.values = dataRef;
		return instance;
	}

	public final int getSlot2() {
		return this.values[2];
	}

	public final void setSlot3(int value) {
		this.values[3] = value;
	}

	public final int getSlot3() {
		return this.values[3];
	}

	public final int getSlot4() {
		return this.values[4];
	}

	public final int getSlot5() {
		return this.values[5];
	}

	public final int getSlot6() {
		return this.values[6];
	}

	public final int getSlot7() {
		return this.values[7];
	}

	public final int getSlot8() {
		return this.values[8];
	}

	public final int getSlot9() {
		return this.values[9];
	}

	public final int getSlot10() {
		return this.values[10];
	}

	public final int getSlot11() {
		return this.values[11];
	}

	public final int getSlot12() {
		return this.values[12];
	}

	public final int getSlot13() {
		return this.values[13];
	}

	public final int getSlot14() {
		return this.values[14];
	}

	public final void decrementSlot14() {
		--this.values[14];
	}

    /**
     * Alias of wrap, with the same shared instance.
     */
    public static CounterState from(int[] words) { return wrap(words); }
}
