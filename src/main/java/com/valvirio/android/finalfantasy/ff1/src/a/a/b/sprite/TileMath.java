package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import msf.core.ByteCursor;

public final class TileMath
{
  /**
   * Column c, row r is at byte 6 + 4c + 2r. For example, column 2, row 1 is at byte 16.
   */
  public static int readTileIndex(ByteCursor buffer, int column, int row)
  {
    return buffer.getUnsignedShort(6 + (row + 2 * column) * 2);
  }

  /** The field scene's name for a tile's centre in pixels (IndexMath.toPixelX). */
  public static int toPixel(int tile)
  {
    return com.valvirio.android.finalfantasy.ff1.src.map.field.IndexMath.toPixelX(tile);
  }
}
