package com.valvirio.android.finalfantasy.ff1.src.bittables;

/**
 * One placed sprite of an effect script: wait ticks left before it starts, and 1 once started.
 */
public final class SpriteState
{
  public int delay;
  public int started;
}
