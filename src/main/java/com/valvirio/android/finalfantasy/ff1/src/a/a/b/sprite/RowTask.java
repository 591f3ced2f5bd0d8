/*
 * Writes the count of each of the first count rows as a short at byte 0 of that row's buffer, then
 * returns false.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

public final class RowTask extends RenderTask
{
  public BufferRef[] rows;
  public int count;

  @Override
  public final boolean execute() {
    for (int i = 0; i < count; i++) {
      rows[i].buffer.setShort(0, rows[i].count);
    }
    return false;
  }
}
