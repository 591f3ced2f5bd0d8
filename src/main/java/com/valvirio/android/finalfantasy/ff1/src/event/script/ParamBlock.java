/*
 * A sixteen-slot short array of parameter values and a count, tied to its owning PlayerState.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class ParamBlock {
    public short[] paramValues;
    public short paramCount;

    private PlayerState owner;

    public ParamBlock(PlayerState shared) {
        this.owner = shared;
        this.paramValues = new short[16];
    }
}
