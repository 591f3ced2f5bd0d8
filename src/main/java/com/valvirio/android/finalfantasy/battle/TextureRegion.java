package com.valvirio.android.finalfantasy.battle;

/**
 * The source rectangle that a TileSprite2 draws, its offset from the sprite and its drawn size.
 */
final class TextureRegion {
	private TileSprite2 owner;

	float srcX;
	float srcY;
	float srcWidth;
	float srcHeight;
	float offsetX;
	float offsetY;
	float width;
	float height;

	public TextureRegion(TileSprite2 parent) {
		owner = parent;
	}
}
