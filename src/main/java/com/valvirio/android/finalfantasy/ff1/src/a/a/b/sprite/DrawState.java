/*
 * Per-sprite drawing values: size, angle, offset, zoom and texture, plus script counters, position
 * and float scale factors. CommandQueue snapshots one for each queued draw with copyFrom.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import msf.core.ShortAccessor;

public final class DrawState
{
  public int width;
  public int height;
  public int angle;
  public int offsetX;
  public int offsetY;
  public int zoom;
  public ShortAccessor texture;

  public DrawState() {
  }

  /**
   * Starts at 120 by 80 with angle 0 and zoom 1024, which puts its queued draws in bucket 0.
   */
  public DrawState(int offsetX, int offsetY, ShortAccessor texture)
  {
    this.width = 120;
    this.height = 80;
    this.angle = 0;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.zoom = 1024;
    this.texture = texture;
  }

  /**
   * Copies only the seven fields above; flags, counters, position, source and the scale factors
   * keep this object's own values.
   */
  public final void copyFrom(DrawState other) {
    width = other.width;
    height = other.height;
    angle = other.angle;
    offsetX = other.offsetX;
    offsetY = other.offsetY;
    zoom = other.zoom;
    texture = other.texture;
  }

  // The per-sprite values the battle effect script (battle.effect.BattleEffect) keeps on a
  // sprite's draw state.
  public int flags;
  public int pass;
  public int timer;
  public int frame;
  public int step;
  public int active;
  public int x;
  public int y;
  public Object source;
  public float scaleX = 1.0f;
  public float scaleY = 1.0f;
  public float baseScale = 1.0f;

  public final void setScaleX(float scale) {
    scaleX = scale;
  }

  public final void setScaleY(float scale) {
    scaleY = scale;
  }

  public final void setBaseScale(float scale) {
    baseScale = scale;
  }

  /** Back to the unscaled size. */
  public final void resetScale() {
    scaleX = 1.0f;
    scaleY = 1.0f;
    baseScale = 1.0f;
  }

  public final void clearScale() {
    resetScale();
  }
}
