package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.texture.ModelTable;
import com.valvirio.android.finalfantasy.texture.AnimDataBase;
import com.valvirio.android.finalfantasy.texture.Texture;
import msf.core.ByteCursor;

/**
 * Owns one particle model built from its own buffer, which BlendOps.cpuCopy fills with size bytes
 * taken from source. The model stays registered with the renderer until release.
 */
public final class EffectLoader {
   private ModelTable parser;
   private AnimDataBase particles;
   private ByteCursor buffer;
   private int slot;

   public EffectLoader(ByteCursor source, int size, int slot) {
      this.parser = new ModelTable();
      this.particles = new AnimDataBase();
      this.buffer = new ByteCursor(new byte[size], 0);
      BlendOps.cpuCopy(source, this.buffer, size);
      this.parser.load(this.buffer);
      this.particles.load(this.parser.findFreeExtra());
      // With an empty table no textures are assigned, but the model is still given a base matrix
      // and registered.
      if(this.parser.getEntryCount() > 0) {
         for(int i = 0; i < this.particles.getBoneCount(); ++i) {
            int j = this.particles.getBoneId(i);
            Texture tex = new Texture();
            ByteCursor p = this.parser.getEntry(j);
            this.parser.getEntryOffset(j);
            // A failed load only builds a message. The texture is still set on the bone below.
            if(!tex.loadFromCanvas(p, 3, 32819)) {
               String err = "load failed EffParticle().LoadGim(" + i + "," + j + ")";
            }

            this.particles.setBoneModel(i, tex);
         }
      }

      Matrix matrix = new Matrix();
      MatrixMath.identity(matrix);
      this.particles.setBaseMatrix(matrix);
      this.slot = slot;
      // The back state is registered on its own and the front state under slot. release must
      // unregister both using the same slot.
      GameContext.getInstance().getSpriteSystem().addPending(this.particles.getBackState());
      GameContext.getInstance().getSpriteSystem().addTaskToGroup(this.slot, this.particles.getFrontState());
   }

   public final void release() {
      GameContext.getInstance().getSpriteSystem().removePending(this.particles.getBackState());
      GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(this.slot, this.particles.getFrontState());
      this.particles.reset();
      // After release the loader holds no buffer and its model is reset, so it should not be
      // reused.
      this.buffer = null;
   }

   public final void play() {
      this.particles.resetPose();
   }

   public final void pause() {
      this.particles.updateBones();
   }

   public final void rewind() {
      this.particles.restartBones();
   }

   public final void stop() {
      this.particles.finishBones();
   }

   public final void resume() {
      this.particles.startBones();
   }

   public final void show() {
      this.particles.tripleScale();
   }

   public final void hide() {
      this.particles.slowTimeScale();
   }

   public final boolean isRunning() {
      return this.particles.isAnyBoneActive();
   }
}
