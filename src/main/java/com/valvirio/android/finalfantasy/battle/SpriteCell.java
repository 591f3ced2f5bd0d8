package com.valvirio.android.finalfantasy.battle;

/**
 * One cell of a SpriteGroup: whether it is drawn, its source rectangle (left, top, width, height, right, bottom) and its offset.
 */
final class SpriteCell {
	private SpriteGroup owner;

	boolean visible;
	float left;
	float top;
	float width;
	float height;
	float offsetX;
	float offsetY;
	float right;
	float bottom;

	public SpriteCell(SpriteGroup parent) {
		owner = parent;
	}
}
