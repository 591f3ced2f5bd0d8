/*
 * A plain mutable holder for a position (x, y), a z value, and a width and height, all as ints.
 */
package msf.lib.disp.geom;

public final class Rect
{
  public int x;
  public int y;
  public int z;
  public int width;
  public int height;

  public Rect(int x, int y, int z, int width, int height)
  {
    this.x      = x;
    this.y      = y;
    this.z      = z;
    this.width  = width;
    this.height = height;
  }
}
