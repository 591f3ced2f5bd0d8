/*
 * Reads slots 2 through 5 of a caller's int array through one shared instance that obtain or of
 * rebinds without copying. The aliases map getAxis to slot 2, getAmount to 3, getPeriod to 4 and
 * getCycles to 5.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class ItemStatsView extends IntArrayView {

	private static ItemStatsView instance;

	private ItemStatsView() {
		
	}
	
	public static ItemStatsView obtain(int[] words) {
		if (instance == null) {
			instance = new ItemStatsView();
		}
		instance.values = words;
		return instance;
	}
	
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

    public static ItemStatsView of(int[] words) { return obtain(words); }
    public int getAxis() { return values[2]; }
    public int getAmount() { return values[3]; }
    public int getPeriod() { return values[4]; }
    public int getCycles() { return values[5]; }
}
