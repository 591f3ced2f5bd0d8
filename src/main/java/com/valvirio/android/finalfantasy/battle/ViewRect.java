/*
 * Holds a rectangle at x 0 and width 480, with top and bottom as its other two values.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class ViewRect {
	public Vector4 rect;

	public ViewRect() {
		this.rect = new Vector4();
	}

	public ViewRect(float top, float bottom) {
		this.rect = new Vector4(0, top, 480.0F, bottom);
	}
}
