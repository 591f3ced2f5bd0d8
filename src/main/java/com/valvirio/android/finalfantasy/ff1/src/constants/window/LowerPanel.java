/*
 * Extends the flat UpperPanel fill with a framed border. setRect places the fill quad inset from
 * the rectangle, load also pulls a border texture from the request buffer into a SpriteBatch, and
 * apply draws the fill and then rebuilds and draws eight border pieces from this.rect on every
 * call. The short methods at the end expose register, reset, release, load, apply and setVisible
 * under other names; once release has dropped the batch, apply draws only the fill.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.SpriteBatch;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.VertexBuffer;

public class LowerPanel extends UpperPanel {

  /**
   * Border batch; release sets it to null, and apply checks for that before drawing the frame.
   */
  private SpriteBatch quad = new SpriteBatch();

  @Override
  public void release() {
    super.release();
    if (this.quad != null) {
      this.quad.clear();
      this.quad = null;
    }
  }

  /**
   * Stores the caller's Rect itself rather than copying it as UpperPanel does, so apply later
   * reads whatever that object holds. The fill is inset by 6 on each side: a 100 by 40 rect at
   * (10, 20) gives a fill from (16, 26) to (104, 54). x goes in the flags slot and y in the index
   * slot, with vertices ordered top-left, top-right, bottom-right, bottom-left.
   */
  @Override
  public final void setRect(Rect rect) {
    this.rect = rect;
    int textWidth = rect.width + 4 - 16;
    int textHeight = rect.height + 4 - 16;
    this.vbuffer.rewindToStart();
    this.vbuffer.setFlags(0, (short)(rect.x + 6));
    this.vbuffer.setIndex(0, (short)(rect.y + 6));
    this.vbuffer.setFlags(1, (short)(this.vbuffer.getFlags(0) + textWidth));
    this.vbuffer.setIndex(1, this.vbuffer.getIndex(0));
    this.vbuffer.setFlags(2, (short)(this.vbuffer.getFlags(0) + textWidth));
    this.vbuffer.setIndex(2, (short)(this.vbuffer.getIndex(0) + textHeight));
    this.vbuffer.setFlags(3, this.vbuffer.getFlags(0));
    this.vbuffer.setIndex(3, (short)(this.vbuffer.getIndex(0) + textHeight));
  }

  /**
   * Returns false without touching the batch if the base load fails; otherwise the result depends
   * on loading the border texture from request.buffer at offset.
   */
  @Override
  public final boolean load(DrawRequest request, int offset, int limit) {
    boolean returned = super.load(request, offset, limit);
    if (!returned) {
      return false;
    }
    return this.quad.loadTextureFrom(request.buffer, offset);
  }

  @Override
  public void apply() {
    if (!this.visible) {
      return;
    }
    this.applyState();
    if (this.quad == null) {
      return;
    }

    // applyState leaves 0xbc0 enabled when flag bit 32 is set without 128, so both are turned off
    // explicitly before the border is blended.
    GlState.disable(0xbc0);
    GlState.disable(0xb90);
    GlState.setBlendFunc(0x302, 0x303);

    // Inner size between the 8-pixel corners: a 100 by 40 rect gives width 84 and height 24, so
    // the right corners start at x + 92 and the bottom ones at y + 32.
    int width = this.rect.width - 16;
    int height = this.rect.height - 16;
    this.quad.setTextureId(-1);

    // One scratch buffer is reused; each initQuad call refills it before the next addQuad.
    VertexBuffer buffer = new VertexBuffer((byte)0);
    this.quad.init();
    // Corners come first, each 8 by 8; the first argument pair steps through 0 and 16 to pick a
    // corner cell, and the second places it on screen.
    SpriteBatch.initQuad(0, 0, this.rect.x, this.rect.y, buffer);
    this.quad.addQuad(8, 8, buffer);
    SpriteBatch.initQuad(16, 0, (short)(this.rect.x + width + 8), this.rect.y, buffer);
    this.quad.addQuad(8, 8, buffer);
    SpriteBatch.initQuad(16, 16, (short)(this.rect.x + width + 8), (short)(this.rect.y + height + 8), buffer);
    this.quad.addQuad(8, 8, buffer);
    SpriteBatch.initQuad(0, 16, this.rect.x, (short)(this.rect.y + height + 8), buffer);
    this.quad.addQuad(8, 8, buffer);

    // Edges use the cells at 8: top and bottom stretch to the inner width, right and left to the
    // inner height. y + rect.height - 8 equals the y + height + 8 used above.
    SpriteBatch.initQuad(8, 0, (short)(this.rect.x + 8), this.rect.y, buffer);
    this.quad.addQuad(width, 8, buffer);
    SpriteBatch.initQuad(8, 16, (short)(this.rect.x + 8), (short)(this.rect.y + this.rect.height - 8), buffer);
    this.quad.addQuad(width, 8, buffer);
    SpriteBatch.initQuad(16, 8, (short)(this.rect.x + this.rect.width - 8), (short)(this.rect.y + 8), buffer);
    this.quad.addQuad(8, height, buffer);
    SpriteBatch.initQuad(0, 8, this.rect.x, (short)(this.rect.y + 8), buffer);
    this.quad.addQuad(8, height, buffer);
    this.quad.apply();
  }

  /**
   * A second call first removes the existing registration, so the panel is never added twice.
   */
  public final void activate() {
    register();
  }

  /** Takes the panel off the screen and keeps it for the next add (the save menu closes its window, then adds it again). */
  public final void close() {
    reset();
  }

  /**
   * After this the batch is gone, so apply draws only the fill.
   */
  public final void dispose() {
    release();
  }

  public final boolean add(DrawRequest request, int offset, int limit) {
    return load(request, offset, limit);
  }

  /** register under the name the event field scene shows its command panel by. */
  public final void play() {
    register();
  }

  /** apply under the name the event field scene redraws its command panel by. */
  public final void refresh() {
    apply();
  }

  /** setVisible(false) under the name the event field scene hides its command panel by. */
  public final void stop() {
    setVisible(false);
  }
}
