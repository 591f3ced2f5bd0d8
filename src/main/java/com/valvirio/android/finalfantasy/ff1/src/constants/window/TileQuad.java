/*
 * A SpriteBatch whose addQuad appends four vertices per quad, with texture coordinates normalized
 * by the batch's adjusted size and screen corners spanning x by y pixels. drawTextured then draws
 * every group of four vertices as one quad.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.SpriteBatch;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.VertexBuffer;

/**
 * Builds scalable quads from source texture tiles.
 * 
 */
public final class TileQuad extends SpriteBatch {

  /**
   * Set by WindowEntry.load from the line's vertexCount.
   */
  public int count;

  public TileQuad() {
    super();
  }

  /**
   * Vertices go top-left, top-right, bottom-right, bottom-left over an 8 by 8 texture tile. With
   * source X 16 and adjusted width 64, u runs from 0.25 to 0.375; the flags slot (x) grows by x
   * and the index slot (y) by y.
   */
  @Override
  public final void addQuad(int x, int y, VertexBuffer source) {
    VertexBuffer dim = new VertexBuffer((byte)0);
    dim.copyFrom(0, source);
    float pixelsX = getAdjustedWidth();
    float pixelsY = getAdjustedHeight();
    vertices.copyFrom(this.vertexCount, dim);
    vertices.setX(this.vertexCount, dim.getX() / pixelsX);
    vertices.setY(this.vertexCount, dim.getY() / pixelsY);
    this.vertexCount++;
    dim.copyFrom(0, source);
    dim.setX(0, (dim.getX() + 8) / pixelsX);
    dim.setY(0, dim.getY() / pixelsY);
    dim.setFlags(0, (short)(dim.getFlags(0) + x));
    vertices.copyFrom(this.vertexCount, dim);
    this.vertexCount++;
    dim.copyFrom(0, source);
    dim.setX(0, (dim.getX() + 8) / pixelsX);
    dim.setY(0, (dim.getY() + 8) / pixelsY);
    dim.setFlags(0, (short)(dim.getFlags(0) + x));
    dim.setIndex(0, (short)(dim.getIndex(0) + y));
    vertices.copyFrom(this.vertexCount, dim);
    this.vertexCount++;
    dim.copyFrom(0, source);
    dim.setX(0, dim.getX() / pixelsX);
    dim.setY(0, (dim.getY() + 8) / pixelsY);
    dim.setIndex(0, (short)(dim.getIndex(0) + y));
    vertices.copyFrom(this.vertexCount, dim);
    this.vertexCount++;
  }

  @Override
  protected final void drawTextured() {
    GlState.disable(0xb44);
    GlState.setBlendFunc(0x302, 0x303);
    GlState.setTextureFilter(0x2600, 0x2601);
    GlState.setTextureWrap(0x812f, 0x812f);
    GlState.setColor(0xffffffff);
    // vertexCount >> 2 is the quad count, so 32 vertices draw 8 quads.
    GlState.drawRepeated(0x6, 0xa0011f, 4, this.vertexCount >> 2, this.vertices);
  }
}
