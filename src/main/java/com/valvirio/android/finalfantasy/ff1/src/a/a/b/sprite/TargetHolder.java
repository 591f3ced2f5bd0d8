/*
 * Holds an OamEncoder given at construction, plus public x and y values.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

final class TargetHolder
{
  public int x;
  public int y;
  private OamEncoder sink;

  TargetHolder(OamEncoder encoder) {
    this(encoder, (byte)0);
  }

  private TargetHolder(OamEncoder encoder, byte marker)
  {
    sink = encoder;
  }
}
