/*
 * Holds a frame's position, size, offset, extra size and visibility for the SpriteRenderer given
 * at construction.
 */
package com.valvirio.android.finalfantasy.battle;

final class FrameState {
	float left;
	float top;
	float width;
	float height;
	float offsetX;
	float offsetY;
	float extraWidth;
	float extraHeight;
	boolean visible;
	private SpriteRenderer owner;

	FrameState(SpriteRenderer o) {
		owner = o;
	}
}
