/*
 * Pairs an EffectManager with its own private 30-byte array, zero-filled at construction.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class EffectByteBuffer {
    private EffectManager manager;
    private byte[] buffer;

    public EffectByteBuffer(EffectManager manager) {
        this.manager = manager;
        this.buffer = new byte[30];
    }
}
