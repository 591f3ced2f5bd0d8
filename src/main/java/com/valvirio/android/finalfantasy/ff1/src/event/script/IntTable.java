/*
 * Holds an EffectManager and a private, zero-filled array of 20 ints.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class IntTable {
    private EffectManager manager;
    private int[] values;

    public IntTable(EffectManager manager) {
        this.manager = manager;
        values = new int[20];
    }
}
