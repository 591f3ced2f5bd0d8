package com.valvirio.android.finalfantasy.battle;

/**
 * The quad that a BattleActor draws: its source rectangle, its offset and its drawn size.
 */
final class DrawState {
	private BattleActor owner;

	float srcX;
	float srcY;
	float srcWidth;
	float srcHeight;
	float offsetX;
	float offsetY;
	float drawWidth;
	float drawHeight;

	public DrawState(BattleActor parent) {
		owner = parent;
	}
}
