package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Sub-effect runtime slot.
 */
public class SubEffectState {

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

    /** The slot's sprite id under the names the effect routines read it by; 255 marks a free slot. */
    public short spriteIndex;
    public short handle;
    public short spriteId;

    /** Running state (0 stopped, 1 playing, 3/4 timed) under the names the routines read it by. */
    public int state;
    public int active;
    public int enabled;

    /** Draw level and mode words that the routines set when they take a slot. */
    public int alpha;
    public int level;
    public int depth;

    public int mode;
    public int type;

    public int pass;
    public int timer;
    public int rate;
    public int phase;

    /** Stores the sprite id under all of its names. */
    public void setSprite(short id) {
        spriteIndex = handle = spriteId = id;
    }

    /** Stores the running state under all of its names. */
    public void setState(int value) {
        state = active = enabled = value;
    }
}
