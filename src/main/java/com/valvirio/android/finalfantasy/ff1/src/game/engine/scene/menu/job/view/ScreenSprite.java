/*
 * Draws a rectangle of a shared Sprite buffer as a layer task. init sets a 168 by 24 rectangle and
 * texture size with 0.5 scales. apply pushes the texture id, rectangle, clamp values and sampling
 * modes to the buffer, and only while shown.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view;

import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Sprite;

public final class ScreenSprite extends LayerSprite {
   private Sprite buffer;
   private int originX;
   private int originY;
   private int width;
   private int height;
   private float scaleX;
   private float scaleY;
   private int texWidth;
   private int texHeight;
   /**
    * Stays -1 until setTextureId runs, and apply passes it on as is.
    */
   private int textureId = -1;

   public final int getTextureId() {
      return this.textureId;
   }

   /**
    * Also moves the rectangle back to x 0.
    */
   public final void setYOffset(int y) {
      this.originX = 0;
      this.originY = y;
   }

   public final void setBounds(int x, int y, int width, int height) {
      this.originX = x;
      this.originY = y;
      this.width = width;
      this.height = height;
   }

   public final void setBuffer(Sprite buffer) {
      this.buffer = buffer;
   }

   public final void init(Sprite buffer, int x, int y) {
      this.buffer = buffer;
      this.originX = x;
      this.originY = y;
      this.width = 168;
      this.height = 24;
      this.scaleX = 0.5F;
      this.scaleY = 0.5F;
      this.texWidth = 168;
      this.texHeight = 24;
   }

   @Override
   public final void apply() {
      if(this.shown) {
         this.buffer.setTextureId(this.textureId);
         this.buffer.setRect(this.originX, this.originY, this.width, this.height);
         this.buffer.clampToBounds(this.scaleX, this.scaleY, this.texWidth, this.texHeight);
         // Filter and wrap modes are set again on every draw, just before the buffer applies.
         GlState.setTextureFilter(9728, 9729);
         GlState.setTextureWrap(33071, 33071);
         this.buffer.apply();
      }

   }

   public final void setTextureId(int textureId) {
      this.textureId = textureId;
   }

   /**
    * The scales arrive as ints, so only whole values such as 1 or 2 fit here, unlike the 0.5 that
    * init uses.
    */
   public final void setTexCoords(int scaleX, int scaleY, int texWidth, int texHeight) {
      this.scaleX = (float)scaleX;
      this.scaleY = (float)scaleY;
      this.texWidth = texWidth;
      this.texHeight = texHeight;
   }
}
