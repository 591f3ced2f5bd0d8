package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

/**
 * Wraps one Vector4 given as x, y, width and height.
 */
public final class RectHolder
{
	public Vector4 rect;
	
	public RectHolder() {
		this.rect = new Vector4();
	}
	
	public RectHolder(final float x, final float y, final float width, final float height) {
		this.rect = new Vector4(x, y, width, height);
	}
}
