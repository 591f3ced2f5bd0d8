/*
 * Base for panels drawn as a four-vertex colored quad. load copies id, index, flags and corner
 * colors from a DrawRequest and lets the subclass's setRect place the vertices. register and reset
 * add the panel to, or remove it from, the sprite system's task group named by id, and the
 * registered flag guards against adding or removing it twice. The base apply and setRect do
 * nothing; subclasses supply them.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

import com.valvirio.android.finalfantasy.texture.Chainable;
import com.valvirio.android.finalfantasy.texture.SceneNode;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.VertexBuffer;

public abstract class Renderer extends SceneNode implements Chainable {

  /**
   * Four vertices: setRect writes the positions, while load and setCoords write the colors.
   */
  protected VertexBuffer vbuffer;
  protected Rect rect;
  protected int flags;
  protected boolean visible;

  private int id;
  private int index;
  /**
   * True between register and reset; both methods consult it.
   */
  private boolean registered;

  public Renderer() {
    this.vbuffer = new VertexBuffer();
    this.rect = new Rect();
    this.flags = 0;
    this.id = 0;
    this.index = 0;
    this.visible = true;
    this.registered = false;
  }

  public void release() {
    reset();
  }

  public void onEvent(Event event) {
  }

  /**
   * Clearing and then setting the same bits amounts to a plain OR, so other bits are never
   * cleared. Example: flags 0x21 with setFlags(8) gives 0x29.
   */
  public final void setFlags(int flags) {
    this.flags = this.flags & ~flags;
    this.flags |= flags;
  }

  public void setRect(Rect rect) {
  }

  /**
   * Colors go to vertices 0 to 3 clockwise from the top-left, so botRight is vertex 2 and botLeft
   * is vertex 3.
   */
  public final void setCoords(
      int topLeft,
      int topRight,
      int botRight,
      int botLeft) {
    this.vbuffer.rewindToStart();
    this.vbuffer.setColor(0, topLeft);
    this.vbuffer.setColor(1, topRight);
    this.vbuffer.setColor(3, botLeft);
    this.vbuffer.setColor(2, botRight);
  }

  public final void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * Replaces all flags and makes the panel visible again; setRect runs before the colors are
   * written, and this base version returns true in every case.
   */
  public boolean load(DrawRequest request, int offset, int limit) {
    this.id = request.id;
    this.index = request.index;
    this.flags = request.flags;
    this.visible = true;
    this.vbuffer.rewindToStart();
    this.setRect(request.rect);

    // Construct vbuffer from request.palette.
    for (int u = 0; u < 4; u++) {
      this.vbuffer.setColor(u, request.palette[u]);
    }
    return true;
  }

  @Override
  public void apply() {
  }

  public final Rect getRect() {
    return this.rect;
  }

  public final int getIndex() {
    return this.index;
  }

  public final void setIndex(int index) {
    this.index = index;
  }

  @Override
  public final boolean isCompatibleWith(Chainable chainable) {
    return false;
  }

  public final void register() {
    if (this.registered) {
      this.reset();
    }
    // The group key is the id from the last load, so load should come before register.
    GameContext.getInstance().getSpriteSystem().addTaskToGroup(
        this.id, this.getFrontState());
    this.registered = true;
  }

  @Override
  public final void reset() {
    if (this.registered) {
      GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(
          this.id, this.getFrontState());
      this.registered = false;
    }
  }

  /**
   * Uses the same saved params 0 to 3 that DrawRequest.initWindow copies.
   */
  public final void applyDisplayColors() {
    GameState game = GameState.getSharedInstance();
    this.setCoords(
        game.saveData.record.params[0],
        game.saveData.record.params[1],
        game.saveData.record.params[2],
        game.saveData.record.params[3]);
  }

  /** Hands the event to onEvent (called as add). */
  public final void add(Event event) {
    onEvent(event);
  }
}
