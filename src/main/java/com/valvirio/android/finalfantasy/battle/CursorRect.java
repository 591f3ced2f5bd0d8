package com.valvirio.android.finalfantasy.battle;

/**
 * The frame that a MenuSprite draws: its source rectangle in the texture, its offset from the
 * sprite and its drawn size.
 */
final class CursorRect {
	private MenuSprite owner;

	float left;
	float top;
	float width;
	float height;
	float offsetX;
	float offsetY;
	float drawWidth;
	float drawHeight;

	public CursorRect(MenuSprite parent) {
		owner = parent;
	}
}
