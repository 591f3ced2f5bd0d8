package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class EnemyStatsView extends IntArrayView{
	
	private static EnemyStatsView instance;

	private EnemyStatsView() {
		
	}
	
	/**
	 * This rebinds the one shared instance to words, so earlier references read the new array.
	 * Indices 2..10 are read, so the array needs 11 entries.
	 */
	public static EnemyStatsView obtain(int[] words) {
		if (instance == null) {
			instance = new EnemyStatsView();
		}
		instance.words = words;
		return instance;
	}

	public final int getSlot2() {
		return words[2];
	}

	public final int getSlot3() {
		return words[3];
	}

	public final int getSlot4() {
		return words[4];
	}
	
	public final int getSlot5() {
		return words[5];
	}
	
	public final int getSlot6() {
		return words[6];
	}
	
	public final int getSlot7() {
		return words[7];
	}
	
	public final int getSlot8() {
		return words[8];
	}

	public final int getSlot9() {
		return words[9];
	}

	public final int getSlot10() {
		return words[10];
	}
}
