/*
 * Keeps one lazily created, shared pool of sound channels with room for 32; initPool fills the
 * first 12, each built with its index plus 2. acquire hands out the first inactive channel,
 * starting it with the pack's sound id and entry for the requested type.
 */
package com.valvirio.android.finalfantasy.battle;

public final class EffectPool {
    private static EffectPool instance = null;
    private SoundChannel[] pool;
    private int count;

    public EffectPool() {
        this.pool = new SoundChannel[32];
        this.count = 0;
    }

    public static EffectPool getInstance() {
        if (instance == null) {
            instance = new EffectPool();
        }
        return instance;
    }

    /**
     * Returns null when initPool has not run or every channel is still playing.
     */
    public final SoundChannel acquire(int soundType, SoundPack pack) {
        SoundChannel channel;
        for (int i = 0; i < this.count; i++) {
            channel = pool[i];
            if (channel != null && channel.isInactive()) {
                int timeOffset = pack.getSoundId(soundType);
                FrameIndices frame = pack.getEntry(soundType);
                channel.play(timeOffset, frame.audioEntry, frame.z0, frame.offset);
                return channel;
            }
        }
        return null;
    }

    public final void initPool() {
        count = 12;
        for (int i = 0; i < count; i++) {
            pool[i] = new SoundChannel(i + 2);
        }
    }
}
