/*
 * Exposes slots 2 through 6 of a caller's int array through one shared instance. obtain, or its
 * alias of, rebinds that instance to the new array without copying it, so a view returned earlier
 * then reads the newest array. The array needs at least 7 entries. The last group of methods are
 * aliases: for example, getMode reads slot 5 like getSlot5, and setDefaultDuration writes 1 to
 * slot 6.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class ActorStatusView extends IntArrayView {

	private static ActorStatusView instance;

	private ActorStatusView() {
		
	}
	
	public static ActorStatusView obtain(int[] words) {
		if (instance == null) {
			instance = new ActorStatusView();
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
	
	/**
	 * This always stores 1 in values[6] of the caller's bound array.
	 */
	public final void setSlot6() {
		values[6] = 1;
	}

    public static ActorStatusView of(int[] words) { return obtain(words); }
    public int getMode() { return values[5]; }
    public int getScaleY() { return values[2]; }
    public int getScaleZ() { return values[3]; }
    public int getScaleX() { return values[4]; }
    public int getDuration() { return values[6]; }
    public void setDefaultDuration() { setSlot6(); }
}
