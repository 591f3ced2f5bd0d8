/*
 * Pairs two sound tracks, each built not playing, at volume 0xA0, with clearShorts run on its
 * samples. setEnabled starts or stops trackB and, when starting it, points the static activeTrack
 * at trackA's samples.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.MemoryUtils;

public final class SoundState {
    public static short[] activeTrack;
    public SoundTrack trackA;
    public SoundTrack trackB;
    public boolean enabled;

    public SoundState() {
        this.trackA = new SoundTrack();
        this.trackB = new SoundTrack();
        this.enabled = false;
        
        trackB.playing = false;
        trackB.volume = 0xA0;
        MemoryUtils.clearShorts(trackB.samples);
        trackA.playing = false;
        trackA.volume = 0xA0;
        MemoryUtils.clearShorts(trackA.samples);
    }

    /**
     * Disabling leaves activeTrack pointing where it was, which is shared by every instance, and
     * this method never changes the enabled field.
     */
    public final void setEnabled(boolean enable) {
        trackB.playing = enable;
        if (enable)
            activeTrack = trackA.samples;
    }
}
