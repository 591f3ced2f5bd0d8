/*
 * Wraps a single Vector2 position, built either by default or from the given x and y.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

public final class CursorPoint
{
	public Vector2 position;
	
	public CursorPoint() {
		this.position = new Vector2();
	}
	
	public CursorPoint(final float x, final float y) {
		this.position = new Vector2(x, y);
	}
}
