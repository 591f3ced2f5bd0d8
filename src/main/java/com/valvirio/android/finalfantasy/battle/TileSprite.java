/*
 * Draws one fixed rectangle of a caller-supplied texture as a quad at the sprite's current offset,
 * only while active. The source region and size are set once in the constructor, so only the
 * offset changes between draws.
 */
package com.valvirio.android.finalfantasy.battle;

import msf.core.StrideAccessor12;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;

public final class TileSprite extends BaseScene {
  private Rect2 rect;
  private ScrollState scroll = new ScrollState(this);
  /**
   * Supplied by the caller; this class never loads or clears it.
   */
  private Texture texture;
  
  public TileSprite(Rect2 r, Texture t) {
    rect = r;
    texture = t;
    // The source region and drawn size both come from rect with zero extra offset, so the tile
    // draws at 1:1.
    scroll.srcX = rect.x;
    scroll.srcY = rect.y;
    scroll.srcWidth = rect.width;
    scroll.srcHeight = rect.height;
    scroll.offsetX = 0.0F;
    scroll.offsetY = 0.0F;
    scroll.width = rect.width;
    scroll.height = rect.height;
  }
  
  @Override
  public final void apply() {
    if (isActive()) {
      // 48 bytes: four vertices at 12 bytes each.
      StrideAccessor12 array = new StrideAccessor12(GlState.allocBuffer(48));
      
      GlState.enable(3042);
      GlState.setBlendFunc(770, 771);
      GlState.setTextureFilter(9728, 9729);
      GlState.disable(2929);
      GlState.enable(3553);
      texture.bindHandle();
      GlState.setColor(-1);
      ScrollState result = scroll;
      Position pos = getOffset();
      // The fixed zero offset plus the sprite's offset, truncated to short when written.
      float x = result.offsetX + pos.offsetX;
      float y = result.offsetY + pos.offsetY;
      float width = texture.getWidth();
      float height = texture.getHeight();
      // Four vertices of a triangle strip: texture coordinates, then screen position
      array.setX(0, result.srcX / width);
      array.setY(0, result.srcY / height);
      array.setU(0, (short) x);
      array.setV(0, (short) y);
      // Right edge: srcX 16 and srcWidth 16 on a 64-wide texture give 0.5.
      array.setX(1, (result.srcX + result.srcWidth) / width);
      array.setY(1, result.srcY / height);
      array.setU(1, (short) (result.width + x));
      array.setV(1, (short) y);
      array.setX(2, result.srcX / width);
      array.setY(2, (result.srcY + result.srcHeight) / height);
      array.setU(2, (short) x);
      array.setV(2, (short) (result.height + y));
      array.setX(3, (result.srcX + result.srcWidth) / width);
      array.setY(3, (result.srcY + result.srcHeight) / height);
      array.setU(3, (short) (x + result.width));
      array.setV(3, (short) (result.height + y));
      // Draws the four vertices with the same arguments AnimatedSprite uses.
      GlState.drawBuffer(5, 10486019, 4, array);
    }
  }
}
