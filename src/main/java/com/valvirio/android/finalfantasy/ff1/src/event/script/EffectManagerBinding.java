/*
 * Stores the given EffectManager privately and exposes nothing else.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class EffectManagerBinding {
    private EffectManager host;

    public EffectManagerBinding(EffectManager host) {
        this.host = host;
    }
}
