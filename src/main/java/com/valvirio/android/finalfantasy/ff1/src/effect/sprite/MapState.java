/*
 * Plain mutable holder for a position, a count and one flag.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public final class MapState {
    public MapState() {
    }

   public int x;
   public int y;
   public int count;
   public boolean flag;
}
