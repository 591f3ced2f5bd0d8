package com.valvirio.android.finalfantasy.battle;

/**
 * One part of a WindowSprite: whether it is drawn, its source rectangle (left, top, width, height, right, bottom) and its offset.
 */
final class WindowPart {
	private WindowSprite owner;

	boolean visible;
	float left;
	float top;
	float width;
	float height;
	float offsetX;
	float offsetY;
	float right;
	float bottom;

	public WindowPart(WindowSprite parent) {
		owner = parent;
	}
}
