package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * Start point, float position, velocity and frame counters all begin at zero.
 */
public final class AnimationState
{
    public int startX;
    public int startY;
    public float posX;
    public float posY;
    public float velocityX;
    public float velocityY;
    public int frameIndex;
    public int frameCount;
    private PlayerState owner;

    public AnimationState(PlayerState owner)
    {
        this.owner = owner;
    }
}
