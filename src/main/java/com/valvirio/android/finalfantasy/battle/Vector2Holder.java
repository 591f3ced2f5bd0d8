/*
 * Holds one Vector2, either default-built or built from the given x and y.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

public final class Vector2Holder {
  public Vector2 vector;
  
  public Vector2Holder() {
    vector = new Vector2();
  }
  
  public Vector2Holder(float x, float y) {
    vector = new Vector2(x, y);
  }
}
