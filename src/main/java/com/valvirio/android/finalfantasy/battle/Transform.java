/*
 * Groups a Vector2 of two values with a Vector4 rectangle of x, y, width and height, both set by
 * one constructor.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.math.Vector4;

public final class Transform {
	public Vector2 size;
	public Vector4 rect;

	public Transform() {
		this.size = new Vector2();
		this.rect = new Vector4();
	}

	public Transform(float scx, float scy, float x, float y, float w, float h) {
		this.size = new Vector2(scx, scy);
		this.rect = new Vector4(x, y, w, h);
	}
}
