package com.valvirio.android.finalfantasy.battle;

/**
 * The quad that a TileSprite draws: its source rectangle, its offset and its drawn size.
 */
final class ScrollState {
	private TileSprite owner;

	float srcX;
	float srcY;
	float srcWidth;
	float srcHeight;
	float offsetX;
	float offsetY;
	float width;
	float height;

	public ScrollState(TileSprite parent) {
		owner = parent;
	}
}
