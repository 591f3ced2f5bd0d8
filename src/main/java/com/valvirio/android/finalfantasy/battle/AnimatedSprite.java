/*
 * Draws one textured quad for a battle button whose source frame switches between a start and an
 * end rectangle, both built from the first background tile entry. restart clears the old texture,
 * loads the image and puts the start frame into moveState at zero offset. resetFrame and
 * useAltFrame then swap frames without touching that offset. apply reads moveState and the
 * sprite's own offset on every call, so a frame change shows on the next draw. It draws only while
 * active, and setVisible ties that flag to visibility.
 */
package com.valvirio.android.finalfantasy.battle;

import msf.core.StrideAccessor12;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;
import com.valvirio.android.finalfantasy.layout.BattleAssets;

public final class AnimatedSprite extends BaseSprite2 {
  /**
   * Holds the source rectangle, drawn size and extra offset that apply reads; the frame methods
   * rewrite it.
   */
  private MoveState moveState = new MoveState(this);
  private Rect2 startRect;
  private Rect2 endRect;
  private Texture texture = new Texture();
  
  public AnimatedSprite() {
    startRect = new Rect2(BattleAssets.backgroundTiles[0].startFrame);
    endRect = new Rect2(BattleAssets.backgroundTiles[0].endFrame);
    // Bounds z and w are truncated to int for the position; the texture itself is loaded only by
    // restart.
    setPosition((int) BattleAssets.backgroundTiles[0].bounds.zValue, (int) BattleAssets.backgroundTiles[0].bounds.wValue);
  }
  
  @Override
  public final void apply() {
    if (isActive()) {
      GlState.enable(3042);
      GlState.setBlendFunc(770, 771);
      GlState.setTextureFilter(9728, 9729);
      GlState.disable(2929);
      GlState.enable(3553);
      
      texture.bindHandle();
      GlState.setColor(-1);
      
      // Room for the four vertices written below, 12 bytes each.
      StrideAccessor12 array = new StrideAccessor12(GlState.allocBuffer(48));
      
      MoveState result = moveState;
      Position pos = getOffset();
      // The corner is the moveState offset plus the sprite's offset; the short casts below drop
      // any fraction, so 10.7 draws at 10.
      float x = result.offsetX + pos.offsetX;
      float y = result.offsetY + pos.offsetY;
      float textureWidth = texture.getWidth();
      float textureHeight = texture.getHeight();
      // Texture coordinates are source pixels over texture size: srcX 32 and srcWidth 64 on a
      // 128-wide texture give 0.25 to 0.75.
      array.setX(0, result.srcX / textureWidth);
      array.setY(0, result.srcY / textureHeight);
      array.setU(0, (short) x);
      array.setV(0, (short) y);
      array.setX(1, (result.srcX + result.srcWidth) / textureWidth);
      array.setY(1, result.srcY / textureHeight);
      array.setU(1, (short) (result.width + x));
      array.setV(1, (short) y);
      array.setX(2, result.srcX / textureWidth);
      array.setY(2, (result.srcY + result.srcHeight) / textureHeight);
      array.setU(2, (short) x);
      array.setV(2, (short) (result.height + y));
      array.setX(3, (result.srcX + result.srcWidth) / textureWidth);
      array.setY(3, (result.srcY + result.srcHeight) / textureHeight);
      array.setU(3, (short) (x + result.width));
      array.setV(3, (short) (result.height + y));
      GlState.drawBuffer(5, 10486019, 4, array);
    }
  }
  
  public final void restart() {
    // dispose runs first, so the previous texture is cleared before the new one is loaded.
    dispose();
    texture.loadFromPath(BattleAssets.backgrounds[0].title, 3);
    MoveState result = moveState;
    Rect2 rect = startRect;
    result.srcX = rect.x;
    result.srcY = rect.y;
    result.srcWidth = rect.width;
    result.srcHeight = rect.height;
    // Only restart zeroes the extra offset; resetFrame and useAltFrame keep it.
    result.offsetX = 0.0F;
    result.offsetY = 0.0F;
    // Drawn size equals source size, so the frame shows at one texel per screen unit.
    result.width = rect.width;
    result.height = rect.height;
  }
  
  public final void dispose() {
    super.release();
    texture.clear();
  }
  
  /**
   * Puts the start frame back into moveState for the next apply and leaves the offset as it is.
   */
  public final void resetFrame() {
    MoveState result = moveState;
    Rect2 rect = startRect;
    result.srcX = rect.x;
    result.srcY = rect.y;
    result.srcWidth = rect.width;
    result.srcHeight = rect.height;
    result.width = rect.width;
    result.height = rect.height;
  }
  
  /**
   * Same copy as resetFrame, but from endRect, so the end frame shows from the next apply.
   */
  public final void useAltFrame() {
    MoveState result = moveState;
    Rect2 rect = endRect;
    result.srcX = rect.x;
    result.srcY = rect.y;
    result.srcWidth = rect.width;
    result.srcHeight = rect.height;
    result.width = rect.width;
    result.height = rect.height;
  }

  /** Back to the start (unpressed) frame when the command turn shows the button again. */
  public final void refresh() {
    resetFrame();
  }

  /** Name the battle scene controller calls when it sets up the button: restart loads its image. */
  public final void init() {
    restart();
  }

  // The link screen shows and hides its back button through setVisible, while apply and the
  // touch groups read isActive: one flag for both.
  @Override
  public final void setVisible(boolean visible) {
    super.setVisible(visible);
    setActive(visible);
  }
}
