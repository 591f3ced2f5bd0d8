/*
 * A scene node that registers its front state as a task in one group of a TaskManager. setLayer
 * and setLayerIndex must be called before attach. Re-attaching removes the task first, so the task
 * never sits in the group twice. reset removes it only while attached and leaves shown as it was.
 * Subclasses read shown when drawing.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view;

import com.valvirio.android.finalfantasy.texture.Chainable;
import com.valvirio.android.finalfantasy.texture.SceneNode;
import com.valvirio.android.finalfantasy.texture.TaskManager;

public class LayerSprite extends SceneNode implements Chainable {
   private boolean attached;
   private int layerIndex;
   private TaskManager layer;
   protected boolean shown;

   public final void setLayer(TaskManager layer) {
      this.layer = layer;
   }

   public final void setShown(boolean shown) {
      this.shown = shown;
   }

   @Override
   public final boolean isCompatibleWith(Chainable other) {
      // Only the same instance counts as compatible.
      return this == other;
   }

   public final void setLayerIndex(int layerIndex) {
      this.layerIndex = layerIndex;
   }

   public final void attach() {
      // Detaches first so the same front state is not added a second time.
      if(this.attached) {
         this.reset();
      }

      this.layer.addTaskToGroup(this.layerIndex, this.getFrontState());
      this.shown = true;
      this.attached = true;
   }

   public final boolean isAttached() {
      return this.attached;
   }

   @Override
   public final void reset() {
      if(this.attached) {
         this.layer.removeTaskFromGroup(this.layerIndex, this.getFrontState());
         this.attached = false;
      }

   }
}
