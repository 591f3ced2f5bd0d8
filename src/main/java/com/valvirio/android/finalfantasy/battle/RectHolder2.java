/*
 * Holds one Vector4, either default-built or built from x, y, w and h passed straight in.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class RectHolder2 {
  public Vector4 rect;
  
  public RectHolder2() {
    rect = new Vector4();
  }
  
  public RectHolder2(float x, float y, float w, float h) {
    rect = new Vector4(x, y, w, h);
  }
}
