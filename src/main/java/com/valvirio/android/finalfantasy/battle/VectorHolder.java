/*
 * Mutable wrapper around a Vector2, either default-constructed or built from two given floats.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

public final class VectorHolder {
	public Vector2 size;

	public VectorHolder() {
		this.size = new Vector2();
	}

	public VectorHolder(float width, float height) {
		this.size = new Vector2(width, height);
	}
}
