/*
 * Immutable tile position and id; coordinates are narrowed to short, so out-of-range ints wrap.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class Tile {
    private short tileX;
    private short tileY;
    private int tileId;

    public Tile(int tileX, int tileY, int tileId) {
        this.tileX = (short) tileX;
        this.tileY = (short) tileY;
        this.tileId = tileId;
    }
}
