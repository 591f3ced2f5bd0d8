package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

/**
 * One tile gathered during a map pass: where it goes on screen, which tile, and its layer or page.
 */
public final class SpriteSlot {
    public final TileLayerRenderer owner;
    public int x;
    public int y;
    public int tile;
    public int layer;

    public SpriteSlot(TileLayerRenderer owner) {
        this.owner = owner;
    }

    public void set(int x, int y, int tile, int layer) {
        this.x = x;
        this.y = y;
        this.tile = tile;
        this.layer = layer;
    }
}
