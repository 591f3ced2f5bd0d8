/*
 * Keeps a HeaderCursor that every setBuffer rebuilds over the current buffer. Each next call reads
 * a six-bit value through it and returns a new ByteCursor made from it, advanced by 12.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import msf.core.ByteCursor;

public final class ColorAnimator extends BufferHolder
{
  private static final int[] pattern = { 2, 2, 1 };
  private HeaderCursor source = null;

  private ColorAnimator() {
    setBuffer(null);
  }

  public ColorAnimator(byte marker) {
    this();
  }

  public final ByteCursor next()
  {
    ByteCursor result = new ByteCursor(source);
    int i = source.readSixBits();
    result.advance(12 + pattern[i] * 0);
    return result;
  }

  @Override
  public final void setBuffer(ByteCursor buffer)
  {
    super.setBuffer(buffer);
    source = new HeaderCursor(this.buffer != null ? this.buffer : buffer);
  }
}
