/*
 * Shared view over a caller's int array that reads only slot 2, through getSlot2 or its alias
 * getEffectIndex; obtain rebinds it.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class TargetStatsView extends IntArrayView {

	private static TargetStatsView instance;

	private TargetStatsView() {
		
	}
	
	public static TargetStatsView obtain(int[] words) {
		if (instance == null) {
			instance = new TargetStatsView();
		}
		instance.values = words;
		return instance;
	}

	public final int getSlot2() {
		return values[2];
	}

    public int getEffectIndex() { return values[2]; }
}
