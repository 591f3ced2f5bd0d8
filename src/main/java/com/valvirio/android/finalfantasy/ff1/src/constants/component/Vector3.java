package com.valvirio.android.finalfantasy.ff1.src.constants.component;

/**
 * Three int coordinates that are only set together. There are no getters or range checks.
 */
public final class Vector3 extends Slot {
   private int x;
   private int y;
   private int z;

   public final void set(int x, int y, int z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }
}
