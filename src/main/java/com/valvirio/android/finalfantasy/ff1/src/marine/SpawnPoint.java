/*
 * Read-only spawn data: one particle's sprite type and coordinates.
 */
package com.valvirio.android.finalfantasy.ff1.src.marine;

public final class SpawnPoint {

	char sprite;
	short x, y;

	public SpawnPoint(char sprite, short x, short y) {
		this.sprite = sprite;
		this.x = x;
		this.y = y;
	}
}
