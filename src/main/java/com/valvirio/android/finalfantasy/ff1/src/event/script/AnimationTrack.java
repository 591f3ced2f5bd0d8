/*
 * A start frame and frame count with two sixteen-entry short arrays of key times and values,
 * created for one PlayerState.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class AnimationTrack {
    public short[] keyTimes;
    public short[] keyValues;
    public byte startFrame;
    public byte frameCount;

    private PlayerState owner;

    public AnimationTrack(PlayerState shared) {
        this.owner = shared;
        this.keyTimes = new short[16];
        this.keyValues = new short[16];
    }
}
