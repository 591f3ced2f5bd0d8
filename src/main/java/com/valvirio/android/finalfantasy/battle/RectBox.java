package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

/**
 * Holds one rectangle as x, y, w, h.
 */
public final class RectBox {
	public Vector4 rect;
	/** The same rectangle as x, y, width, height; set where rect is set. */
	public Rect2 bounds;

	public RectBox() {
		this.rect = new Vector4();
		this.bounds = new Rect2(this.rect);
	}

	public RectBox(float x, float y, float w, float h) {
		this.rect = new Vector4(x, y, w, h);
		this.bounds = new Rect2(this.rect);
	}
}
