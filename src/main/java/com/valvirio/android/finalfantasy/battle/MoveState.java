package com.valvirio.android.finalfantasy.battle;

/**
 * The source rectangle that an AnimatedSprite draws, its offset from the sprite and its drawn size.
 */
final class MoveState {
	private AnimatedSprite owner;

	float srcX;
	float srcY;
	float srcWidth;
	float srcHeight;
	float offsetX;
	float offsetY;
	float width;
	float height;

	public MoveState(AnimatedSprite parent) {
		owner = parent;
	}
}
