/*
 * A node of EffectManager's slot list holding a copied pack buffer, its chunk table and the id
 * that findSlot matches; id starts at -1.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.texture.ChunkTable;
import msf.core.ByteCursor;

public final class EffectSlot {
    public ChunkTable chunks;
    public ByteCursor data;
    public int id;
    public EffectSlot prev;
    public EffectSlot next;

    public EffectSlot() {
        this.chunks = new ChunkTable();
        this.id = -1;
    }
}
