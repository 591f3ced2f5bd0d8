/*
 * Holds one track's playing flag, its volume and a 228-entry sample buffer.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class SoundTrack {
    public boolean playing;
    public short volume;
    public short[] samples;

    public SoundTrack() {
        this.samples = new short[228];
    }
}
