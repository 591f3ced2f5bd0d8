/*
 * Holds a single ByteCursor that subclasses share; setBuffer replaces it, and null clears it.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import msf.core.ByteCursor;

public class BufferHolder
{
  protected ByteCursor buffer = null;

  public void setBuffer(ByteCursor buffer)
  {
    if (this.buffer != null)
      this.buffer = null;
    if (buffer != null)
      this.buffer = buffer;
    else
      this.buffer = null;
  }
}
