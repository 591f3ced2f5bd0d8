/*
 * Wraps a Vector4; the two-float constructor puts 20 in the first and third components around
 * them.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class MarginRect {
	public Vector4 rect;

	public MarginRect() {
		this.rect = new Vector4();
	}

	public MarginRect(float width, float height) {
		this.rect = new Vector4(20.0f, width, 20.0f, height);
	}
}
