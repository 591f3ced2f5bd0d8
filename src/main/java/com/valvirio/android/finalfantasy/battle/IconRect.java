/*
 * Wraps a Vector4; the one-float constructor fixes the others at 1, 36 and 36.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class IconRect {
	public Vector4 rect;

	public IconRect() {
		this.rect = new Vector4();
	}

	public IconRect(float x) {
		this.rect = new Vector4(x, 1.0f, 36.0f, 36.0f);
	}
}
