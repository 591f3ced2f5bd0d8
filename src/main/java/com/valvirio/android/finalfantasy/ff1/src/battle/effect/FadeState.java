/*
 * Read-only view of slots 2 and 3 of an int array; wrap repoints one shared instance, so each call
 * replaces the array earlier holders see.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class FadeState extends IntArrayView {
	private static FadeState instance;

	private FadeState() {
	}

	public static FadeState wrap(int[] dataRef) {
		if(instance == null) {
			instance = new FadeState();
		}

		instance.values = dataRef;
		return instance;
	}

	public final int getSlot2() {
		return this.values[2];
	}

	public final int getSlot3() {
		return this.values[3];
	}
}
