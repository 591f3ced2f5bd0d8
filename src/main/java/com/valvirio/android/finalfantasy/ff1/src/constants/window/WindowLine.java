package com.valvirio.android.finalfantasy.ff1.src.constants.window;

/**
 * Placement of one window entry: its bounds relative to the panel, the colour its quad is drawn
 * with, and its vertex count (see WindowEntry.load and draw).
 */
public final class WindowLine {
  public int index;
  public int x;
  public int y;
  public int width;
  public int height;
  public int red;
  public int green;
  public int blue;
  public int alpha;
  public int vertexCount;

  public WindowLine() {
  }

  /**
   * Places an entry at x, y with the given size, drawn from the texture's top-left
   * sourceWidth x sourceHeight pixels (the rectangle load hands to clampToBounds).
   */
  public WindowLine(int index, int x, int y, int width, int height, int sourceWidth, int sourceHeight) {
    this.index = index;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.blue = sourceWidth;
    this.alpha = sourceHeight;
  }
}
