package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The field's rotated background (the airship's world view): a request that becomes active on
 * the next refresh frame, and per-scanline parameters written to pending and latched into
 * current on a refresh frame while dirty is set.
 */
public final class AffineLayer {
    /** Scanlines on the screen, one parameter set each. */
    public static final int LINES = 160;

    public boolean requested;
    public boolean active;
    public boolean dirty;
    /** Frames the view takes to tilt in or out (the field uses 36). */
    public int stepCount;
    public AffineParams[] current = new AffineParams[LINES];
    public AffineParams[] pending = new AffineParams[LINES];

    public AffineLayer() {
        for (int i = 0; i < LINES; i++) {
            current[i] = new AffineParams();
            pending[i] = new AffineParams();
        }
    }
}
