package com.valvirio.android.finalfantasy.battle;

/**
 * One of the four pieces of a WindowScene: its source rectangle in the texture, its offset from
 * the window and its drawn size.
 */
final class WindowPiece {
	private WindowScene owner;

	float srcX;
	float srcY;
	float srcWidth;
	float srcHeight;
	float offsetX;
	float offsetY;
	float width;
	float height;

	public WindowPiece(WindowScene parent) {
		owner = parent;
	}
}
