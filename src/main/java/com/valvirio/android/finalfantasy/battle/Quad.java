package com.valvirio.android.finalfantasy.battle;

/**
 * One of the three quads of a ThreeQuadSprite: its source rectangle and its position and size.
 */
final class Quad {
	private ThreeQuadSprite owner;

	float srcX;
	float srcY;
	float srcWidth;
	float srcHeight;
	float x;
	float y;
	float width;
	float height;

	public Quad(ThreeQuadSprite parent) {
		owner = parent;
	}
}
