/*
 * Plain holder for a selected index, a scroll offset and a total, tied to the EffectRenderer
 * passed at construction.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;

public final class MenuSelection {

	public MenuSelection(EffectRenderer owner) {
		source = owner;
	}

	public int selectedIndex;

	public int scrollOffset;

	public int total;

	private EffectRenderer source;
}
