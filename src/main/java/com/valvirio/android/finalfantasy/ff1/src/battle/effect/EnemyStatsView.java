/*
 * Reads slots 2 through 10 of a caller's int array through one shared instance, so the array needs
 * at least 11 entries. obtain rebinds that instance without copying, so an earlier reference
 * follows the latest array. The view has no setters.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class EnemyStatsView extends IntArrayView{
	
	private static EnemyStatsView instance;

	private EnemyStatsView() {
		
	}
	
	public static EnemyStatsView obtain(int[] words) {
		if (instance == null) {
			instance = new EnemyStatsView();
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
}
