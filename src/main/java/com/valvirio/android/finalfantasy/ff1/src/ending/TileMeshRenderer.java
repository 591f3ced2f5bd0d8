/*
 * Draws the sprite as a grid of 16x16 tiles, writing four vertices per tile into one buffer and
 * drawing every tile with a single repeated triangle-strip call. Width and height are cut down to
 * whole tiles.
 */
package com.valvirio.android.finalfantasy.ff1.src.ending;

import android.opengl.GLES11;

import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Sprite;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.VertexBuffer;

public final class TileMeshRenderer extends Sprite
{
	@Override
	public final void drawTextured()
	{
		// Partial tiles are dropped: a width of 40 gives col 2, so only 32 pixels are drawn.
		int col = (int)(width / 16F);
		int row = (int)(height / 16F);

		// four vertices per 16x16 tile, 16 units each
		final int balloc = 4 * 16;
		final VertexBuffer vbuf = new VertexBuffer(GlState.allocBuffer(col * row * balloc));

		short sx = (short)posX;
		short sy = (short)posY;

		// Texture coordinates are pixel offsets over the adjusted size, e.g. u 16 with tw 64 gives
		// 0.25.
		float tw = getAdjustedWidth();
		float th = getAdjustedHeight();
		int u = 0;
		int v = 0;
		short dx = sx;
		short dy = sy;
		int vi = 0;
		for(int r=0; r<row; ++r) {
			u = 0;
			dx = sx;
			for(int c=0; c<col; ++c) {
				// The corners go (u,v), (u,v+16), (u+16,v), (u+16,v+16), the order a four-vertex
				// strip needs to cover the square.
				vbuf.setColor(vi, textureId);
				vbuf.setX(vi, (float)u / tw);
				vbuf.setY(vi, (float)v / th);
				vbuf.setFlags(vi, (short)dx);
				vbuf.setIndex(vi, (short)dy);
				vbuf.setColor(vi + 1, textureId);
				vbuf.setX(vi + 1, (float)u / tw);
				vbuf.setY(vi + 1, (float)(v + 16) / th);
				vbuf.setFlags(vi + 1, (short)dx);
				vbuf.setIndex(vi + 1, (short)(dy + 16));
				vbuf.setColor(vi + 2, textureId);
				vbuf.setX(vi + 2, (float)(u + 16) / tw);
				vbuf.setY(vi + 2, (float)v / th);
				vbuf.setFlags(vi + 2, (short)(dx + 16));
				vbuf.setIndex(vi + 2, (short)dy);
				vbuf.setColor(vi + 3, textureId);
				vbuf.setX(vi + 3, (float)(u + 16) / tw);
				vbuf.setY(vi + 3, (float)(v + 16) / th);
				vbuf.setFlags(vi + 3, (short)(dx + 16));
				vbuf.setIndex(vi + 3, (short)(dy + 16));
				dx += 16;
				u += 16;
				vi += 4;
			}
			dy += 16;
			v += 16;
		}

		// Draws col*row strips of four vertices each from the filled buffer.
		GlState.drawRepeated(GLES11.GL_TRIANGLE_STRIP, 10486047, 4, col * row, vbuf);
	}

}
