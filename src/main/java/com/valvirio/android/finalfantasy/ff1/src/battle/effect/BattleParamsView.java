/*
 * Exposes slots 2 through 15 of a caller's int array through one shared instance. obtain, or its
 * alias from, rebinds that instance without copying the array. The array needs at least 16
 * entries. Only slots 3 and 15 are writable, and the trailing methods are aliases of the word
 * setters and of the decrement.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class BattleParamsView extends IntArrayView {

	private static BattleParamsView instance;

	private BattleParamsView() {
		
	}
	
	public static BattleParamsView obtain(int[] words) {
		if (instance == null) {
			instance = new BattleParamsView();
		}
		instance.values = words;
		return instance;
	}

	public final int getSlot2() {
		return values[2];
	}

	public final void setWord3(int v) {
		values[3] = v;
	}

	public final int getSlot3() {
		return values[3];
	}

	public final void setWord15(int i) {
		values[15] = i;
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

	public final int getSlot13() {
		return values[13];
	}
	
	public final int getSlot14() {
		return values[14];
	}
	

	public final int getSlot15() {
		return values[15];
	}

	/**
	 * There is no lower bound, so 0 becomes -1.
	 */
	public final void decrementWord15() {
		values[15] -= 1;
	}

    public static BattleParamsView from(int[] words) { return obtain(words); }
    public void setSlot3(int v) { setWord3(v); }
    public void setSlot15(int v) { setWord15(v); }
    public void decrementSlot15() { decrementWord15(); }
}
