/*
 * Draws a panel as one flat colored quad. setRect copies the rectangle and writes its four corners
 * into vbuffer. When the panel is visible, apply sets blending, alpha and stencil state from the
 * flag bits and draws that quad. applyState is shared with LowerPanel, which draws its border
 * after it.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

import com.valvirio.android.finalfantasy.texture.GlState;

public class UpperPanel extends Renderer {

  @Override
  public void setRect(Rect rect) {
    // Copies into the panel's own Rect, so later edits to the caller's object do not move this
    // panel.
    Rect copy = this.rect;
    copy.x = rect.x;
    copy.y = rect.y;
    copy.width = rect.width;
    copy.height = rect.height;

    // A 100 by 40 rect at (10, 20) gives corners (10, 20), (110, 20), (110, 60) and (10, 60), with
    // x in the flags slot and y in the index slot.
    this.vbuffer.setFlags(0, rect.x);
    this.vbuffer.setIndex(0, rect.y);
    this.vbuffer.setFlags(1, (short)(rect.x + rect.width));
    this.vbuffer.setIndex(1, rect.y);
    this.vbuffer.setFlags(2, (short)(rect.x + rect.width));
    this.vbuffer.setIndex(2, (short)(rect.y + rect.height));
    this.vbuffer.setFlags(3, rect.x);
    this.vbuffer.setIndex(3, (short)(rect.y + rect.height));
  }

  @Override
  public void apply() {
    if (!this.visible) {
      return;
    }
    this.applyState();
  }

  protected final void applyState() {
    GlState.disable(0xB71);
    GlState.setDepthMask(false);
    // Bit 16 clears the stencil buffer and sets up stencil state before the draw.
    if ((this.flags & 16) != 0) {
      GlState.clearStencil();
      GlState.clear(0x400);
      GlState.setStencilOp(0x1e02, 0x1e02);
      GlState.setStencilFunc(0x207, 0, 255);
    }

    // Bit 32 takes priority over bit 64; bit 256 picks reference 0 instead of 255 for the alpha
    // function.
    if ((this.flags & 32) != 0) {
      GlState.enable(0xb90);
      if ((this.flags & 256) != 0) {
        GlState.setAlphaFunc(0x202, 0);
      } else {
        GlState.setAlphaFunc(0x202, 255);
      }
      GlState.enable(0xbc0);
      GlState.setBlendFunc(1, 1);
    } else if ((this.flags & 64) != 0) {
      GlState.enable(0xb90);
      GlState.disable(0xbc0);
      GlState.setStencilFunc(0x205, 1, 15);
      GlState.setBlendFunc(0x302, 0x303);
    } else {
      GlState.disable(0xbc0);
      GlState.disable(0xb90);
      GlState.setBlendFunc(0x302, 0x303);
    }

    GlState.disable(0xDE1);
    GlState.setFrontFace(0x900);
    GlState.setShadeSmooth();
    GlState.drawBuffer(0x6, 0xa0011f, 4, this.vbuffer);

    // Bit 128 turns 0xbc0 back off after the draw; without it, bit 32 leaves that state enabled.
    if ((this.flags & 128) != 0) {
      GlState.disable(0xbc0);
      GlState.setColorMask(true, true, true);
    }
    // Blend function and 0xb90 are reset the same way in every case, so the next draw starts from
    // known state.
    GlState.setBlendFunc(0x302, 0x303);
    GlState.disable(0xb90);
  }
}
