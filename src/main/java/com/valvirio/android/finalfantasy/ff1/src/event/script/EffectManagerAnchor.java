/*
 * Keeps a private reference to the EffectManager it was built with.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class EffectManagerAnchor {
    private EffectManager host;

    public EffectManagerAnchor(EffectManager host) {
        this.host = host;
    }
}
