package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import msf.core.ByteCursor;

/** Sprite position and frame state. */
public final class BattleSprite
{
    /** Backing data cursor. */
    private ByteCursor sprite;

    /** Current X position. */
    public float posX;

    /** Current Y position. */
    public float posY;

    /** Index of the current animation frame. */
    public int frameIndex;

    /**
     * Construct a new sprite state bound to the specified data cursor and
     * initial screen coordinates.
     *
     * @param sprite   backing data cursor
     * @param posX     initial X position
     * @param posY     initial Y position
     * @param frame    initial animation frame
     */
    public BattleSprite(ByteCursor sprite, float posX, float posY, int frame)
    {
        // The cursor reference is stored as given, not copied. Position and frame start at the
        // passed values and stay public so callers move and animate the sprite directly.
        this.sprite = sprite;
        this.posX = posX;
        this.posY = posY;
        this.frameIndex = frame;
    }
}
