package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class MenuSelection {

	/**
	 * selectedIndex, scrollOffset and total start at zero; the owner is fixed at construction.
	 */
	public MenuSelection(EffectController owner) {
		source = owner;
	}

	public int selectedIndex;

	public int scrollOffset;

	public int total;

	private EffectController source;
}
