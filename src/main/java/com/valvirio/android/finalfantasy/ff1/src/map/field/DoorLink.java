package com.valvirio.android.finalfantasy.ff1.src.map.field;

/**
 * One object placed on a map: the tile it stands on and the cell of the map's object picture
 * that is drawn there.
 */
public final class DoorLink {

	public DoorLink(int tileX, int tileY, int cell) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.cell = cell;
	}

	public int tileX;

	public int tileY;

	public int cell;
}
