package com.valvirio.android.finalfantasy.battle;

/**
 * One quad of a SpriteBatchRenderer: its texture rectangle, its vertex rectangle relative to the
 * renderer's offset, and whether apply draws it.
 */
final class SpriteQuad {
	private SpriteBatchRenderer owner;

	boolean active;
	float uvX;
	float uvY;
	float uvWidth;
	float uvHeight;
	float vertexX;
	float vertexY;
	float vertexWidth;
	float vertexHeight;

	public SpriteQuad(SpriteBatchRenderer parent) {
		owner = parent;
	}
}
