/*
 * Mutable x and y offset, both zero at start, as getOffset returns it.
 */
package com.valvirio.android.finalfantasy.battle;

public final class Position {
  public float offsetX = 0.0F;
  public float offsetY = 0.0F;
}
