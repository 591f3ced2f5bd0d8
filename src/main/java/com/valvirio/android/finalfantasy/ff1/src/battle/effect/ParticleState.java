/*
 * Exposes slots 2 to 7 of an int array through one lazily created shared view. wrap and its alias
 * of swap the array under every holder of that view, and slot 4 is the only slot written.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class ParticleState extends IntArrayView {
	private static ParticleState instance;

	private ParticleState() {
	}

	public static ParticleState wrap(int[] dataRef) {
		if(instance == null) {
			instance = new ParticleState();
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

	public final int getSlot4() {
		return this.values[4];
	}

	public final int getSlot5() {
		return this.values[5];
	}

	public final int getSlot6() {
		return this.values[6];
	}

	public final int getSlot7() {
		return this.values[7];
	}

	/**
	 * Decrements in place with no floor, so the slot can go below zero.
	 */
	public final void decrementSlot4() {
		--this.values[4];
	}

    public static ParticleState of(int[] words) { return wrap(words); }
}
