/*
 * Pairs an EffectManager with a fixed 32-slot int array allocated when constructed.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class IntBuffer2 {
    private EffectManager manager;
    private int[] values;

    public IntBuffer2(EffectManager manager) {
        this.manager = manager;

        values = new int[32];
    }
}
