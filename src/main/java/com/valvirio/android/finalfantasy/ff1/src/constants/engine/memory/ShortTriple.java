/*
 * Plain mutable holder for three 16-bit values, with no behavior.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory;

public final class ShortTriple {

  public short x;
  public short y;
  public short z;
}
