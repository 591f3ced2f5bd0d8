package com.valvirio.android.finalfantasy.ff1.src.constants.component;

/**
 * Defaults are type and value 0, scale 1 and inactive. handle stays null unless assigned.
 */
public abstract class Component {
   private Handle handle;
   private int scale = 1;
   private boolean active = false;

   protected int getType() {
      return 0;
   }

   protected int getValue() {
      return 0;
   }

   public final boolean isActive() {
      return this.active;
   }

   public final Handle getHandle() {
      return this.handle;
   }
}
