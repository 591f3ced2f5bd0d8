/*
 * A ship's sprite type and position, mutable so that it can move each frame.
 */
package com.valvirio.android.finalfantasy.ff1.src.marine;

public final class Waypoint {
	
	int type;
	float x, y;

	public Waypoint() {
	}

	public Waypoint(int type, float x, float y) {
		this.type = type;
		this.x = x;
		this.y = y;
	}

}
