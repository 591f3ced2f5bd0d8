/*
 * Adapts a SpriteAnimation to the AnimationStep calls, forwarding each one to it.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.texture.ChunkTable;
import com.valvirio.android.finalfantasy.texture.SpriteAnimation;
import com.valvirio.android.finalfantasy.texture.Texture;

public final class SpriteWrapper extends AnimationStep {
  private SpriteAnimation sprite = new SpriteAnimation();
  
  public SpriteWrapper(ChunkTable chunks, Texture[] textures, int colorIndex) {
    sprite.loadData(chunks.getEntryData(0));
    // The texture for entry 0 is picked from textures by the chunk table's sub-offset (0, 0).
    sprite.setTexture(0, textures[chunks.getSubOffset(0, 0)], colorIndex);
  }
  
  @Override
  public final void step(float animationAlpha) {
    // The alpha scales both axes equally.
    sprite.setScale(animationAlpha, animationAlpha);
  }
  
  // Coordinates are made relative to the screen centre
  @Override
  public final void setOffset(float x, float y) {
    // For example, (250, 150) becomes (10, -10).
    sprite.setOffset(x - 240.0F, y - 160.0F);
  }
  
  @Override
  public final void setActive(boolean active) {
    // An inactive step locks the animation and an active one unlocks it.
    if (!active) {
      sprite.lock();
    } else {
      sprite.unlock();
    }
  }
  
  @Override
  public final void update() {
    sprite.update();
  }
  
  @Override
  public final void apply() {
    sprite.apply();
  }
  
  @Override
  public final void setTarget(int target) {
    // playFrom starts the target at time 0.
    sprite.playFrom(target, 0.0F);
  }
  
  @Override
  public final void complete() {
    // Releases the base step first, then the animation.
    super.release();
    sprite.release();
  }
  
  @Override
  public final void setValue(int value) {
    sprite.seek(value);
  }
  
  @Override
  public final void start() {
    sprite.enable();
  }
  
  @Override
  public final void stop() {
    sprite.disable();
  }
}
