/*
 * Holds one width and height pair as a Vector2, either given or built by default.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

public final class SizeBox {
	public Vector2 size;

	public SizeBox() {
		this.size = new Vector2();
	}

	public SizeBox(float width, float height) {
		this.size = new Vector2(width, height);
	}
}
