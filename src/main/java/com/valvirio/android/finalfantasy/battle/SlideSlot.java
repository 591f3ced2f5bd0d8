package com.valvirio.android.finalfantasy.battle;

/**
 * One of the three pieces of a TripleSlider: its source rectangle, its offset and its drawn size.
 */
final class SlideSlot {
	private TripleSlider owner;

	float left;
	float top;
	float width;
	float height;
	float offsetX;
	float offsetY;
	float drawWidth;
	float drawHeight;

	public SlideSlot(TripleSlider parent) {
		owner = parent;
	}
}
