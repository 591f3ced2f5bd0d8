/*
 * Draws one textured quad. updateQuad loads the first menu image into the texture and sizes the
 * quad to cover all of it at the origin. apply, when the sprite is active, sets blending and
 * texture state and submits the quad shifted by the sprite's offset. QuadData holds the source
 * rectangle in texels and the destination rectangle in screen units, and both reset and updateQuad
 * clear the texture first.
 */
package com.valvirio.android.finalfantasy.battle;

import static javax.microedition.khronos.opengles.GL10.GL_BLEND;
import static javax.microedition.khronos.opengles.GL10.GL_DEPTH_TEST;
import static javax.microedition.khronos.opengles.GL10.GL_LINEAR;
import static javax.microedition.khronos.opengles.GL10.GL_NEAREST;
import static javax.microedition.khronos.opengles.GL10.GL_ONE_MINUS_SRC_ALPHA;
import static javax.microedition.khronos.opengles.GL10.GL_SRC_ALPHA;
import static javax.microedition.khronos.opengles.GL10.GL_TEXTURE_2D;
import static javax.microedition.khronos.opengles.GL10.GL_TRIANGLE_STRIP;

import com.valvirio.android.finalfantasy.layout.MenuAssets;
import msf.core.StrideAccessor12;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;

public final class SpriteDrawer extends BaseSprite2 {
	private Texture camera;
	private QuadData quad;

	public SpriteDrawer() {
		camera = new Texture();
		quad = new QuadData(this);
	}

	private void resetState() {
		super.reset();
		this.camera.clear();
	}

	@Override
	public final void apply() {
		if (isActive()) {
			StrideAccessor12 vertices;
			Position offset;
			float x;
			float y;
			float w;
			float h;

			GlState.enable(GL_BLEND);
			GlState.setBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
			GlState.setTextureFilter(GL_NEAREST, GL_LINEAR);
			GlState.disable(GL_DEPTH_TEST);
			GlState.enable(GL_TEXTURE_2D);
			this.camera.bindHandle();
			GlState.setColor(0xFFFFFFFF);
			// Four vertices fill the 48 bytes, 12 per vertex; setX and setY take texture
			// coordinates, and setU and setV take screen positions truncated to short.
			vertices = new StrideAccessor12(GlState.allocBuffer(48));
			offset = this.getOffset();
			x = this.quad.x + offset.offsetX;
			y = this.quad.y + offset.offsetY;
			// Dividing by the adjusted size turns texels into 0 to 1 coordinates, so a 64-wide
			// source on an adjusted width of 128 ends at 0.5.
			w = this.camera.getAdjustedWidth();
			h = this.camera.getAdjustedHeight();
			// Vertices run top-left, top-right, bottom-left, bottom-right, the order a triangle
			// strip needs to form two triangles.
			vertices.setX(0, this.quad.u / w);
			vertices.setY(0, this.quad.v / h);
			vertices.setU(0, (short)x);
			vertices.setV(0, (short)y);
			vertices.setX(1, (this.quad.u + this.quad.uWidth) / w);
			vertices.setY(1, this.quad.v / h);
			vertices.setU(1, (short)(x + this.quad.width));
			vertices.setV(1, (short)y);
			vertices.setX(2, this.quad.u / w);
			vertices.setY(2, (this.quad.v + this.quad.vHeight) / h);
			vertices.setU(2, (short)x);
			vertices.setV(2, (short)(y + this.quad.height));
			vertices.setX(3, (this.quad.u + this.quad.uWidth) / w);
			vertices.setY(3, (this.quad.v + this.quad.vHeight) / h);
			vertices.setU(3, (short)(x + this.quad.width));
			vertices.setV(3, (short)(y + this.quad.height));
			GlState.drawBuffer(GL_TRIANGLE_STRIP, 10486019, 4, vertices);
		}
	}

	/**
	 * For example, a 100 by 50 texture gives u and v of 0, a 100 by 50 source span and a 100 by 50
	 * quad at 0, 0.
	 */
	public final void updateQuad() {
		this.resetState();
		this.camera.loadFromPath(MenuAssets.images[0].name, 3);
		float u0 = 0.0F;
		float v0 = 0.0F;
		float w = (float)this.camera.getWidth();
		float h = (float)this.camera.getHeight();
		this.quad.u = u0;
		this.quad.v = v0;
		this.quad.uWidth = w;
		this.quad.vHeight = h;
		this.quad.x = 0;
		this.quad.y = 0;
		this.quad.width = w;
		this.quad.height = h;
	}

	@Override
	public final void reset() {
		super.reset();
		this.resetState();
	}
}
