package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * Alpha blending of the field layers: the enable flag moves from pending to active on every
 * refresh frame, the control word and per-line weights only on a refresh frame with dirty set.
 */
public final class BlendEffect {
    /** The weights last sent to the blend register, for the per-line updates to read. */
    public static short[] currentValues;

    public static final class State {
        public boolean enabled;
        public int control;
        public short[] values = new short[AffineLayer.LINES];
    }

    public State pending = new State();
    public State active = new State();
    public boolean dirty;

    public final void setEnabled(boolean enabled) {
        pending.enabled = enabled;
    }
}
