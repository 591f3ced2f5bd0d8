/*
 * Wraps one public Vector4; the two-float constructor sets its first two components and fixes the
 * other two at 36.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class BoundsHolder {
	public Vector4 bounds;
	
	public BoundsHolder() {
		bounds = new Vector4();
	}
	
	public BoundsHolder(float boundLeft, float boundTop) {
		bounds = new Vector4(boundLeft, boundTop, 36, 36);
	}
}
