/*
 * Records a slot's index, texture and visibility. reset drops the texture and hides the slot but
 * keeps the index.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view;

import msf.core.ByteCursor;

public final class SlotState {
   public int index;
   public ByteCursor texture;
   public boolean visible;

   public final void reset() {
      this.texture = null;
      this.visible = false;
   }
}
