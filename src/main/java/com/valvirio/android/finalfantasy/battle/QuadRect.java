package com.valvirio.android.finalfantasy.battle;

/**
 * The quad that a HighlightCursor draws: its source rectangle, its offset and its drawn size.
 */
final class QuadRect {
	private HighlightCursor owner;

	float srcX;
	float srcY;
	float srcWidth;
	float srcHeight;
	float offsetX;
	float offsetY;
	float drawWidth;
	float drawHeight;

	public QuadRect(HighlightCursor parent) {
		owner = parent;
	}
}
