/*
 * Holds a fixed screen size of 438 by 278 in a Vector2.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

public final class ScreenSize {
	public Vector2 screenSize;

	public ScreenSize() {
		this.screenSize = new Vector2(438.0F, 278.0F);
	}
}
