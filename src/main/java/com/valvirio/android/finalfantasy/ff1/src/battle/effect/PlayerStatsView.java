package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class PlayerStatsView extends IntArrayView {
	private static PlayerStatsView instance;

	private PlayerStatsView() {
		
	}

	/**
	 * This rebinds one shared instance, so any earlier reference now reads the new array. The
	 * getters read indices 2..5.
	 */
	public static PlayerStatsView of(int[] words) {
		if (instance == null) {
			instance = new PlayerStatsView();
		}
		instance.words = words;
		return instance;
	}
	
	public final int getFieldA() {
		return words[2];
	}
	
	public final int getFieldB() {
		return words[3];
	}
	
	public final int getFieldC() {
		return words[4];
	}
	
	public final int getFieldD() {
		return words[5];
	}
	
}
