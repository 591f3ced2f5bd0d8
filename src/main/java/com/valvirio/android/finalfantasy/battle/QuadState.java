package com.valvirio.android.finalfantasy.battle;

/**
 * The quad that a CursorSprite draws: its source rectangle in the texture, its offset from the
 * sprite and its drawn size.
 */
final class QuadState {
	private CursorSprite owner;

	float srcX;
	float srcY;
	float srcWidth;
	float srcHeight;
	float offsetX;
	float offsetY;
	float drawWidth;
	float drawHeight;

	public QuadState(CursorSprite parent) {
		owner = parent;
	}
}
