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

  // Names the scenes call.

  /** Registers with the manager, as TitleScene does by hand for its choice sprites. */
  public final void attach(com.valvirio.android.finalfantasy.texture.TaskManager manager) {
    setListener(manager);
    notifyStart();
    notifyFrameBegin();
  }

  public final void setLayer(int priority) {
    setPriority(priority);
  }

  /** Width of the whole sprite (setSpeed). */
  public final void setSize(float width) {
    setSpeed(width);
  }

  public final void setWidth(float width) {
    setSpeed(width);
  }

  public final float getHeight() {
    return getTime();
  }

  /** Shows the end frames (stop), as for a pressed or chosen button. */
  public final void highlight() {
    stop();
  }

  public final void setPressed() {
    stop();
  }

  /** Shows the start frames again (start). */
  public final void clearHighlight() {
    start();
  }

  public final void setReleased() {
    start();
  }

  public final void detach() {
    notifyFrameEnd();
    notifyStop();
  }

  public final void dispose() {
    advance();
  }

  public final void destroy() {
    advance();
  }

  /** setOffset under the name the scenes call with float coordinates. */
  public final void setPosition(float x, float y) {
    setOffset(x, y);
  }

  // Names the new-game screen calls: attach in two steps, and the start frames again.
  public final void setState(com.valvirio.android.finalfantasy.texture.TaskManager manager) {
    setListener(manager);
  }

  public final void init() {
    notifyStart();
    notifyFrameBegin();
  }

  public final void unhighlight() {
    clearHighlight();
  }

  /** Set up and shown: the new-game screen sets its cursors up again once release has made them inactive. */
  public final boolean isPrepared() {
    return isActive();
  }
}
