/*
 * One textured item of a MessagePanel. load pulls a texture into its TileQuad and takes position,
 * size and color from a WindowLine, and draw places the quad relative to the panel origin passed
 * in. The line starts as an empty WindowLine, so lookups by line index work before load.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

import com.valvirio.android.finalfantasy.texture.Chainable;
import msf.core.ByteCursor;

public class WindowEntry implements Chainable {

  private TileQuad quad;
  protected WindowLine line;
  /**
   * False until a load succeeds, so MessagePanel skips the entry until then.
   */
  private boolean visible;

  public WindowEntry() {
    this.quad = new TileQuad();
    this.line = new WindowLine();
  }

  public final void release() {
    this.quad.clear();
  }

  @Override
  public final boolean isCompatibleWith(Chainable chainable) {
    return false;
  }

  @Override
  public final void reset() {
  }

  /**
   * Adds the panel origin on every call, so the line keeps panel-relative coordinates.
   */
  public final void draw(int x, int y) {
    this.quad.setRect(
        this.line.x + x,
        this.line.y + y,
        this.line.width,
        this.line.height);
    this.quad.apply();
  }

  /**
   * If the texture fails to load, the line and visibility stay as they were.
   */
  public final void load(ByteCursor source, WindowLine line) {
    if (this.quad.loadTextureFrom(source, 1)) {
      this.line = line;
      this.quad.setRect(line.x, line.y, line.width, line.height);
      this.quad.clampToBounds(line.red, line.green, line.blue, line.alpha);
      this.quad.setTextureId(-1);
      this.quad.count = line.vertexCount;
      this.visible = true;
    }
  }

  public final void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final boolean isVisible() {
    return this.visible;
  }

  public final WindowLine getLine() {
    return this.line;
  }
}
