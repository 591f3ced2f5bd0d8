/*
 * Allocates three zero-filled int arrays, sized 3, 3 and 27, alongside its EffectManager owner.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class MapBuffers {
    private EffectManager owner;
    private int[] counts;
    private int[] indices;
    private int[] values;

    public MapBuffers(EffectManager owner) {
        this.owner = owner;
        counts = new int[3];
        indices = new int[3];
        values = new int[27];
    }
}
