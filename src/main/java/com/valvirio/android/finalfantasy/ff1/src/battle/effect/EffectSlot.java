/*
 * Holds three package-visible ints and the OpeningDemo given at construction.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class EffectSlot {
	int x;
	int y;
	int z;
	private OpeningDemo owner;

	public EffectSlot(OpeningDemo demoRef) {
		this.owner = demoRef;
	}
}
