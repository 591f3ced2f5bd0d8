package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.InputBuffer;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

import java.io.IOException;

import msf.core.ByteCursor;

/**
 * Holds the cursor slot and up to 32 sprites that subclasses hand off for later release.
 */
public class JobSceneBase extends EffectRenderer {
   protected SpriteManager layers = new SpriteManager();
   private InputBuffer buffer = new InputBuffer();
   protected WindowLayoutRenderer batch = new WindowLayoutRenderer();
   protected SpriteEffect[] sprites = new SpriteEffect[32];
   private boolean active = false;
   private short slotCount = 0;
   protected SpriteSlots slots = new SpriteSlots();
   private int[] slotIds = new int[8];

   protected void load() throws IOException {
   }

   /**
    * Disables the first count layer sprites after resetting each one. count must not exceed what
    * the manager holds.
    */
   protected void resetLayers(int count) {
      for(int index = 0; index < count; ++index) {
         this.layers.getSprite(index).deactivate();
         this.layers.getSprite(index).setVisible(false);
      }

   }

   @Override
   public void reset() throws IOException {
      // Reset may run more than once. The slots are only cleared while active, and the batch is
      // only released while it is non-null.
      this.releaseSlots();
      if(this.batch != null) {
         this.batch.release();
         this.batch = null;
      }

      this.buffer = null;
   }

   protected void onResume() throws IOException {
   }

   protected void onPause() throws IOException {
   }

   /**
    * loadCursor fills the one-element out arrays. Setting active lets releaseSlots clear them
    * later.
    */
   protected final void initSlots() {
      SpriteEffect[] spriteOut = new SpriteEffect[1];
      ByteCursor[] textureOut = new ByteCursor[1];
      GameContext.getInstance().getButtons(spriteOut, textureOut);
      this.slots.sprite = spriteOut[0];
      this.slots.texture = textureOut[0];
      this.slots.cursorTexture = new ByteCursor(ByteTableHolder.table, 0);
      this.active = true;
   }

   /**
    * Drops only the sprite reference. texture and cursorTexture keep their values until initSlots
    * runs again.
    */
   protected final void releaseSlots() {
      if(this.active) {
         if(this.slots.sprite != null) {
            this.slots.sprite = null;
         }

         this.active = false;
      }

   }

   /**
    * The shop scene's frame start: the first count sprites are hidden (their pictures kept), and
    * the frame's steps show again those it places (ShopScene.setSpritePosition: "a sprite hidden
    * earlier in the frame reappears"), as resetLayers does without the visibility flag.
    */
   protected final void refreshSprites(int count) {
      for (int index = 0; index < count; ++index) {
         this.layers.getSprite(index).deactivate();
      }
   }

   /**
    * Ends the shop scene's frame: queued tasks run and control comes back on the next frame.
    */
   protected final void updateWindows() throws IOException {
      this.suspend();
   }
}
