package com.valvirio.android.finalfantasy.ff1.src.constants;

/**
 * The particle settings the field's weather effects read (GameContext.getConfig). The source lacks
 * their values: the count is -1 (no limit below the pool's size) and the offset 0.
 */
public final class ParticleConfig {
    private int particleCount = -1;
    private int particleOffset = 0;

    public int getParticleCount() {
        return particleCount;
    }

    public int getParticleOffset() {
        return particleOffset;
    }
}
