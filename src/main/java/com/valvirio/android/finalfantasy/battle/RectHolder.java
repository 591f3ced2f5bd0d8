/*
 * Mutable wrapper around a Vector4, either default-constructed or built from four given floats.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class RectHolder {
	public Vector4 rect;

	public RectHolder() {
		this.rect = new Vector4();
	}

	public RectHolder(float x, float y, float width, float height) {
		this.rect = new Vector4(x, y, width, height);
	}
}
