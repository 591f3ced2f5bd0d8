package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

/**
 * One sound effect definition: the pack that holds it, its slot in that pack and whether it loops.
 */
public final class SoundDef {
    public final int packId;
    public final int config;
    public final boolean loop;

    public SoundDef(int packId, int config, boolean loop) {
        this.packId = packId;
        this.config = config;
        this.loop = loop;
    }
}
