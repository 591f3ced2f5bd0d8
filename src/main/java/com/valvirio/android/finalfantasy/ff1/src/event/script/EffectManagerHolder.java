/*
 * Holds the EffectManager passed in, with no other state or methods.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class EffectManagerHolder {
    private EffectManager host;

    public EffectManagerHolder(EffectManager host) {
        this.host = host;
    }
}
