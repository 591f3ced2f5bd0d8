/*
 * A mutable x, y, width and height rectangle. The no-argument constructor gives (473, 0, 38, 32),
 * the byte constructor leaves all four at zero, and the Vector4 forms copy x, y, z and w into
 * them.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class Rect2
{
	public float x;
	public float y;
	public float width;
	public float height;
	
	public Rect2() {
		this.x = 473.0f;
		this.y = 0.0f;
		this.width = 38.0f;
		this.height = 32.0f;
	}
	
	public Rect2(final byte ignored) {
	}
	
	public Rect2(final Vector4 vector4) {
		this.x = vector4.xValue;
		this.y = vector4.yValue;
		this.width = vector4.zValue;
		this.height = vector4.wValue;
	}
	
	public final void set(final Vector4 vector4) {
		this.x = vector4.xValue;
		this.y = vector4.yValue;
		this.width = vector4.zValue;
		this.height = vector4.wValue;
	}
}
