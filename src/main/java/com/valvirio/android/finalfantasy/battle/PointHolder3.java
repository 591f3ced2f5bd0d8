/*
 * Holds one Vector2; the one-argument constructor fixes x at 240 and takes only y.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

public final class PointHolder3 {
  public Vector2 vector;
  
  public PointHolder3() {
    vector = new Vector2();
  }
  
  public PointHolder3(float y) {
    vector = new Vector2(240.0F, y);
  }
}
