package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * One entry of SpriteTable.spriteEntries: the motion data (mapIndex), whether the sprite comes
 * from the shared archive (type 0) or its own files, the sprite resource index and the layer.
 */
public final class SpriteInfo {
    public int mapIndex;
    public int type;
    public int index;
    public int layer;

    public SpriteInfo(int mapIndex, int type, int index, int layer) {
        this.mapIndex = mapIndex;
        this.type = type;
        this.index = index;
        this.layer = layer;
    }
}
