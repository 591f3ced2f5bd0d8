/*
 * Screen rectangle of four 16-bit values; the float and int constructors cast each argument to
 * short.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

public final class Rect {

  public short x;
  public short y;
  public short width;
  public short height;

  public Rect() {
  }

  /**
   * Floats are truncated toward zero first, so 12.7f becomes 12.
   */
  public Rect(float x, float y, float width, float height) {
    this.x = (short)x;
    this.y = (short)y;
    this.width = (short)width;
    this.height = (short)height;
  }

  /**
   * Values outside the short range wrap, so 70000 becomes 4464.
   */
  public Rect(int x, int y, int width, int height) {
    this.x = (short)x;
    this.y = (short)y;
    this.width = (short)width;
    this.height = (short)height;
  }

  public Rect(short x, short y, short width, short height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
