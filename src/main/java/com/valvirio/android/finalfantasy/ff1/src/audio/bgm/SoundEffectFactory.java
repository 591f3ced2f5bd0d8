package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

import com.valvirio.android.finalfantasy.battle.EffectPool;
import com.valvirio.android.finalfantasy.battle.SoundChannel;
import com.valvirio.android.finalfantasy.battle.SoundPack;

/**
 * Creates {@link SoundHandle} instances for the sounds of one {@link SoundPack}.
 *
 * <p>Each handle gets a channel from the shared {@link EffectPool}, an ID from a global
 * counter that wraps at 2^30, volume and pan of 127 and the given priority.</p>
 */
public final class SoundEffectFactory implements BgmTable {

    /**
     * Shared by all factories. It is incremented before use, so the first handle gets 1, and after
     * 1073741823 (2^30 - 1) it wraps to 0. IDs therefore stay below 2^30, the value from which
     * SoundHandle.isDone treats a handle as finished.
     */
    private static int nextHandleId = 0;
    private EffectPool pool;
    private SoundPack soundPack;

    /**
     * Create a new SE factory wrapping the shared pool and a specific sound pack.
     *
     * @param effectPool the shared effect pool
     * @param pack the asset bank for this factory
     */
    public SoundEffectFactory(EffectPool effectPool, SoundPack pack) {
        this.pool = effectPool;
        this.soundPack = pack;
    }

    /**
     * Create a new sound handle for the given SE slot ID.
     *
     * @param slotId the SE slot index to acquire
     * @param packId the pack ID, used as the handle's priority
     * @return a new sound handle with volume and pan of 127
     */
    public final SoundHandle createHandle(int slotId, int packId) {
        // Increment global handle ID (wraps at 2^30)
        nextHandleId++;
        if (nextHandleId >= 1073741824) {
            nextHandleId = 0;
        }

        // The channel comes from the shared pool for this slot of this factory's pack.
        SoundChannel channel = this.pool.acquire(slotId, this.soundPack);
        SoundHandle handle = new SoundHandle(this.pool, channel, nextHandleId);
        handle.setVolume(127);
        handle.setPan(127);
        // The pack ID passed by SoundEffects.play replaces the default priority of 999.
        handle.setPriority(packId);
        return handle;
    }
}
