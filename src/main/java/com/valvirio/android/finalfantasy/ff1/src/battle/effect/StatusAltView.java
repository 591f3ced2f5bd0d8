/*
 * Shared view over an int array that reads slots 2 to 12 and writes slots 3 and 12. bind or forId
 * repoints the single instance, so all holders see the latest array.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class StatusAltView extends IntArrayView {

	public static StatusAltView bind(int[] buffer) {
		if (instance == null) {
			instance = new StatusAltView();
		}
		instance.values = buffer;

		return instance;
	}


	private StatusAltView() {}

	public final int getSlot2() {
		return values[2];
	}

	/**
	 * setSlot12 and setSlot3 write straight into the bound array, so the caller's array changes
	 * too.
	 */
	public final void setSlot12(int countToSet) {
		values[12] = countToSet;
	}

	public final int getSlot3() {
		return values[3];
	}

	public final void setSlot3(int countToSet3) {
		values[3] = countToSet3;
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

	private static StatusAltView instance;

    public static StatusAltView forId(int[] words) { return bind(words); }
    /**
     * Named aliases for slot reads: source slot 3, target slot 2, spell id 4, power 6, packed
     * value 7 and accel 11. Each reads the same element as the matching getSlotN.
     */
    public int getSourceSlot() { return values[3]; }
    public int getTargetSlot() { return values[2]; }
    public int getSpellId() { return values[4]; }
    public int getPower() { return values[6]; }
    public int getPacked1() { return values[7]; }
    public int getAccel() { return values[11]; }
}
