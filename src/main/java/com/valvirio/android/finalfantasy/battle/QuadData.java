package com.valvirio.android.finalfantasy.battle;

/**
 * The quad that a SpriteDrawer draws: its texture rectangle (u, v, uWidth, vHeight) and its position and size.
 */
final class QuadData {
	private SpriteDrawer owner;

	float u;
	float v;
	float uWidth;
	float vHeight;
	float x;
	float y;
	float width;
	float height;

	public QuadData(SpriteDrawer parent) {
		owner = parent;
	}
}
