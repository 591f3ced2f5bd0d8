/*
 * Mutable record of an integer start point, a float target with per-step float increments, and
 * step counters, built for a given PlayerState.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class AnimationState
{
    public int startX;
    public int startY;
    public float targetX;
    public float targetY;
    public float stepX;
    public float stepY;
    public int step;
    public int stepCount;
    private PlayerState owner;

    public AnimationState(PlayerState owner)
    {
        this.owner = owner;
    }
}
