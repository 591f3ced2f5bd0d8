/*
 * Pairs a ByteCursor with a count; RowTask writes each count as a short at its cursor.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import msf.core.ByteCursor;

public final class BufferRef
{
  public ByteCursor buffer;
  public int count;

  public BufferRef() {
    this.buffer = null;
    this.count = 0;
  }

  public BufferRef(ByteCursor buffer, int count)
  {
    this.buffer = buffer;
    this.count = count;
  }
}
