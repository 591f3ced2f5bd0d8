/*
 * Stores a cell's position, active flag and color; the short casts keep the low 16 bits, so 40000
 * is stored as -25536.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class SpriteCell {

	public SpriteCell(int x, int y, boolean active, int color) {
		this.x = (short) x;
		this.y = (short) y;
		this.active = active;
		this.color = (short) color;
	}

	public short x;

	public short y;

	public boolean active;

	public short color;
}
