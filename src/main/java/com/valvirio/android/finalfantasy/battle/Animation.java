package com.valvirio.android.finalfantasy.battle;

/**
 * Base for timed animations. Drawing does nothing unless a subclass overrides apply().
 */
public abstract class Animation extends BaseSprite2 {
  protected Animation() {}
  
  public abstract void setSpeed(float speed);
  
  public abstract void start();
  
  public abstract void stop();
  
  @Override
  public void setOffset(float x, float y) {
    super.setOffset(x, y);
  }
  
  @Override
  public void apply() {}
  
  public abstract float getTime();
  
  public abstract int getFrame();
  
  public abstract void advance();

  // Names the scenes call (cross-part additions).

  public final void attach(com.valvirio.android.finalfantasy.texture.TaskManager manager) {
    setListener(manager);
  }

  public final void setLayer(int group) {
    setIndex(group);
  }
}
