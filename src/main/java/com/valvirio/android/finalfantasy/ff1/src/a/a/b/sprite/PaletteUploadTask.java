/*
 * Writes count shorts from palette into buffer at byte offsets 0, 2, 4 and so on, returning false
 * so the task runs once.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import msf.core.ByteCursor;

public final class PaletteUploadTask extends RenderTask
{
  public ByteCursor buffer; //transfer pointer
  public short[] palette; //source pointer
  public int count; //transfer size

  @Override
  public final boolean execute()
  {
    for (int i = 0; i < count; i++)
      buffer.setShort(i * 2, palette[i]);
    return false;
  }
}
