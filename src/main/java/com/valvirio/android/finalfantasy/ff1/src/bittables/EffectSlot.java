/*
 * Holds one countdown (0 while the slot is free) and the value EffectPlayer writes to soundIds[0]
 * when the countdown expires.
 */
package com.valvirio.android.finalfantasy.ff1.src.bittables;

public final class EffectSlot
{
  public int counter;
  public int value;
}
