package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class IndexedStatsView extends IntArrayView {

	private int offset;
	private static IndexedStatsView instance;
	
	/**
	 * This rebinds the shared instance. The getters read values[offset+1..3], so offset 0 reads
	 * indices 1, 2 and 3.
	 */
	public static IndexedStatsView of(int[] words, int offset) {
		if (instance == null) {
			instance = new IndexedStatsView();
		}
		instance.values = words;
		instance.offset = offset;
		return instance;
	}
	
	public final int getWord3() {
		return values[offset+3];
	}

	public final int getWord1() {
		return values[offset+1];
	}

	public final int getWord2() {
		return values[offset+2];
	}
}
