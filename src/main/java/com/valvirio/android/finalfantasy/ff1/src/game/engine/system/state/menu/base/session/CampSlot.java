package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.session;

/**
 * A plain holder with public fields. Values are stored as given, with no range checks.
 */
public final class CampSlot {

	public int slotId;
	public int posIndex;
	public int group;
	public int count;

}
