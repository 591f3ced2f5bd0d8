/*
 * Wraps one public Vector2 position, built either with Vector2's default or from the given x and
 * y.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

public final class PointHolder {

	public Vector2 position;

	public PointHolder() {
		position = new Vector2();
	}

	public PointHolder(float x, float y) {
		position = new Vector2(x, y);
	}
}
