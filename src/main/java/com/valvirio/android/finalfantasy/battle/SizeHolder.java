/*
 * Wraps a Vector2; the one-float constructor pairs the given width with 292.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

public final class SizeHolder {
	public Vector2 size;

	public SizeHolder() {
		this.size = new Vector2();
	}

	public SizeHolder(float width) {
		this.size = new Vector2(width, 292.0f);
	}
}
