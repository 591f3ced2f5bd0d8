package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Sub-effect runtime slot.
 */
public final class SubEffectState {

    /**
     * Kind identifier for the currently active command.
     */
    public short kind;
    
    /**
     * Identifier for the command.
     */
    public short id;
    
    /**
     * Slot index.
     */
    public short slot;
    
    /**
     * X position.
     */
    public int x;
    
    /**
     * Y position.
     */
    public int y;
    
    /**
     * Width.
     */
    public int width;
    
    /**
     * Height.
     */
    public int height;
    
    /**
     * Flags.
     */
    public short flags;
}
