package com.valvirio.android.finalfantasy.battle;

/**
 * One slot of a SpriteBatch: whether it is drawn, its source rectangle in its sheet, its offset from the batch and its
 * drawn size.
 */
final class SpriteState {
	private SpriteBatch owner;

	boolean dirty;
	float srcX;
	float srcY;
	float srcWidth;
	float srcHeight;
	float offsetX;
	float offsetY;
	float drawWidth;
	float drawHeight;

	public SpriteState(SpriteBatch parent) {
		owner = parent;
	}
}
