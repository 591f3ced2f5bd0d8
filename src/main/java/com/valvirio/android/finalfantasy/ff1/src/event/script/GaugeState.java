package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The script context's gauge command state (PlayerState.gauge): the frames left and the actor's
 * alpha saved while the gauge runs.
 */
public final class GaugeState {
    public int remaining;
    public int savedAlpha;
}
