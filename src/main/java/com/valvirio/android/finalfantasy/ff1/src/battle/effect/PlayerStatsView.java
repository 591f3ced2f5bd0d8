/*
 * getFieldA through getFieldD read slots 2 to 5 of the array last passed to of, which also creates
 * the shared instance on its first call.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class PlayerStatsView extends IntArrayView {
	private static PlayerStatsView instance;

	private PlayerStatsView() {
		
	}

	public static PlayerStatsView of(int[] words) {
		if (instance == null) {
			instance = new PlayerStatsView();
		}
		instance.values = words;
		return instance;
	}
	
	public final int getFieldA() {
		return values[2];
	}
	
	public final int getFieldB() {
		return values[3];
	}
	
	public final int getFieldC() {
		return values[4];
	}
	
	public final int getFieldD() {
		return values[5];
	}
	
}
