/*
 * Reads a table header through a cursor that every setBuffer rebuilds. readCount and readSize
 * return the unsigned shorts at bytes 4 and 6. copyFrame and copyBlock return a new cursor
 * advanced to an entry found through base indices at bytes 8 and 10.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import msf.core.ByteCursor;

public final class TextureTable extends BufferHolder
{
  private ByteCursor cursor = null;

  private TextureTable() {
    setBuffer(null);
  }

  public TextureTable(byte marker) {
    this();
  }

  public final int readCount() {
    return cursor.getUnsignedShort(4);
  }

  public final ByteCursor copyFrame(int frame)
  {
    ByteCursor copy = new ByteCursor(cursor);
    // For example, a base of 20 at byte 8 and frame 3 give index 23, read at byte 46; a value of
    // 100 there advances the copy by 200 bytes.
    int i = cursor.getUnsignedShort(8) + frame;
    copy.advance(cursor.getUnsignedShort(i * 2) * 2);

    return copy;
  }

  @Override
  public final void setBuffer(ByteCursor source)
  {
    super.setBuffer(source);
    ByteCursor copy = this.buffer != null ? new ByteCursor(this.buffer) : new ByteCursor(source);

    cursor = copy; }

  public final int readSize() {
    return cursor.getUnsignedShort(6);
  }

  public final ByteCursor copyBlock(int block)
  {
    ByteCursor copy = new ByteCursor(cursor);
    int i = cursor.getUnsignedShort(10) + block;
    copy.advance(cursor.getUnsignedShort(i * 2) * 2);
    return copy;
  }

  /** setBuffer under the name the field scene's picture fade calls; null drops the table. */
  public final void load(ByteCursor source)
  {
    // With null, both buffer and cursor are cleared, so reads fail until the next load.
    if (source != null) {
      setBuffer(source);
    } else {
      super.setBuffer(null);
      cursor = null;
    }
  }
}
