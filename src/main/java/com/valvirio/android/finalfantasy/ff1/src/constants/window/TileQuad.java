package com.valvirio.android.finalfantasy.ff1.src.constants.window;

import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.game.state.render.gl.mesh.Quad;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.game.state.render.gl.mesh.VertexBuffer;

/**
 * Builds scalable quads from source texture tiles.
 * 
 */
public final class TileQuad extends Quad {

  public int count;

  public TileQuad() {
    super();
  }

  @Override
  public final void buildQuad(int x, int y, VertexBuffer source) {
    // Appends four vertices clockwise from top-left. x and y are the width and height added to the
    // source position.
    VertexBuffer dim = new VertexBuffer((byte)0);
    dim.copyFrom(0, source);
    float pixelsX = textureWidth();
    float pixelsY = textureHeight();
    vertices.setVertex(this.vertexCount, dim);
    // Texture coordinates are normalised by texture size. Example: in a 24-pixel texture, a source
    // x of 8 spans u 8/24 to 16/24.
    vertices.setU(this.vertexCount, dim.currentX() / pixelsX);
    vertices.setV(this.vertexCount, dim.currentY() / pixelsY);
    this.vertexCount++;
    dim.copyFrom(0, source);
    // The texture span is always 8 texels, so larger x or y stretches the tile.
    dim.setU(0, (dim.currentX() + 8) / pixelsX);
    dim.setV(0, dim.currentY() / pixelsY);
    dim.setX(0, (short)(dim.getX(0) + x));
    vertices.setVertex(this.vertexCount, dim);
    this.vertexCount++;
    dim.copyFrom(0, source);
    dim.setU(0, (dim.currentX() + 8) / pixelsX);
    dim.setV(0, (dim.currentY() + 8) / pixelsY);
    dim.setX(0, (short)(dim.getX(0) + x));
    dim.setY(0, (short)(dim.getY(0) + y));
    vertices.setVertex(this.vertexCount, dim);
    this.vertexCount++;
    dim.copyFrom(0, source);
    dim.setU(0, dim.currentX() / pixelsX);
    dim.setV(0, (dim.currentY() + 8) / pixelsY);
    dim.setY(0, (short)(dim.getY(0) + y));
    vertices.setVertex(this.vertexCount, dim);
    this.vertexCount++;
  }

  @Override
  protected final void setupState() {
    GlState.disable(0xb44);
    GlState.setBlendFunc(0x302, 0x303);
    GlState.setTextureFilter(0x2600, 0x2601);
    GlState.setTextureWrap(0x812f, 0x812f);
    GlState.setColor(0xffffffff);
    // Draws vertexCount >> 2 quads. Example: 12 vertices give 3 quads.
    GlState.drawCountFromArray(0x6, 0xa0011f, 4, this.vertexCount >> 2, this.vertices);
  }
}
