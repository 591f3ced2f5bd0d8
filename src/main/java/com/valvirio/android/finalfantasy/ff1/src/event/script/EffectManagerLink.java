/*
 * Records one EffectManager reference, which only the constructor sets.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class EffectManagerLink {
    private EffectManager host;

    public EffectManagerLink(EffectManager host) {
        this.host = host;
    }
}
