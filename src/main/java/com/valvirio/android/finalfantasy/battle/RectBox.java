package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

/**
 * Holds one rectangle as x, y, w, h.
 */
public final class RectBox {
	public Vector4 rect;

	public RectBox() {
		this.rect = new Vector4();
	}

	public RectBox(float x, float y, float w, float h) {
		this.rect = new Vector4(x, y, w, h);
	}
}
