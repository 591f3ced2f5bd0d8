package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class PositionState {
    public Vec3 position;
    public short y;
    public short z;

    /**
     * position is created here; y and z start at 0.
     */
    public PositionState() {
        position = new Vec3();
    }

    /** The tint script command 46 gives the matched object (pure red). */
    public com.valvirio.android.finalfantasy.ff1.src.effect.sprite.PaletteColor tint =
            new com.valvirio.android.finalfantasy.ff1.src.effect.sprite.PaletteColor();
}
