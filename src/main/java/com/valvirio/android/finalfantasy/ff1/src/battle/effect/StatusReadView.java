/*
 * Read-only shared view over slots 2 to 6 of an int array; bind or from repoints the single
 * instance.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class StatusReadView extends IntArrayView {

	public static StatusReadView bind(int[] buffer) {
		if (instance == null) {
			instance = new StatusReadView();
		}
		instance.values = buffer;

		return instance;
	}


	private StatusReadView() {}

	public final int getSlot2() {
		return values[2];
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

	private static StatusReadView instance;

    public static StatusReadView from(int[] words) { return bind(words); }
    /**
     * The named getters alias getSlotN: actor id is slot 2, texture index 3, interval 4, color
     * count 5 and palette mode 6.
     */
    public int getActorId() { return values[2]; }
    public int getTextureIndex() { return values[3]; }
    public int getPaletteMode() { return values[6]; }
    public int getInterval() { return values[4]; }
    public int getColorCount() { return values[5]; }
}
