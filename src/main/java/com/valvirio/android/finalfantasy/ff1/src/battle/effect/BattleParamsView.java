package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class BattleParamsView extends IntArrayView {

	private static BattleParamsView instance;

	private BattleParamsView() {
		
	}
	
	/**
	 * This rebinds the shared instance, so earlier references see the new array too. The array
	 * needs at least 16 entries for every accessor.
	 */
	public static BattleParamsView obtain(int[] words) {
		if (instance == null) {
			instance = new BattleParamsView();
		}
		instance.words = words;
		return instance;
	}

	public final int getSlot2() {
		return words[2];
	}

	public final void setWord3(int v) {
		words[3] = v;
	}

	public final int getSlot3() {
		return words[3];
	}

	public final void setWord15(int i) {
		words[15] = i;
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

	public final int getSlot11() {
		return words[11];
	}
	
	public final int getSlot12() {
		return words[12];
	}

	public final int getSlot13() {
		return words[13];
	}
	
	public final int getSlot14() {
		return words[14];
	}
	

	public final int getSlot15() {
		return words[15];
	}

	/**
	 * This writes through to the caller's array with no lower bound, so the value can go negative.
	 */
	public final void decrementWord15() {
		words[15] -= 1;
	}
}
