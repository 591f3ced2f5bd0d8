/*
 * Wraps one public Vector2, built either with no arguments or from the two given floats.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

public final class PositionHolder {
	public Vector2 position;
	
	public PositionHolder() {
		position = new Vector2();
	}
	
	public PositionHolder(float positionX, float positionY) {
		position = new Vector2(positionX, positionY);
	}
}
