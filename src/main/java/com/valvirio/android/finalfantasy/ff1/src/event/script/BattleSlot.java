package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class BattleSlot
{
    public EffectPlayer state;
    public ShortPoint position;
    public int screenX;
    public int flags;
    public int width;
    public int height;
    public CharacterState sprite;
    /** The frame drawn while flag 4 holds the sprite on one frame. */
    public int frame;

    /**
     * The player and position are created here. The sprite starts null.
     */
    public BattleSlot()
    {
        this.state = new EffectPlayer();
        this.position = new ShortPoint();
    }

    /** The x target and the 250-frame timer that script opcode 35 gives a sprite of kind 2 and up. */
    public int target;
    public int timer;
}
