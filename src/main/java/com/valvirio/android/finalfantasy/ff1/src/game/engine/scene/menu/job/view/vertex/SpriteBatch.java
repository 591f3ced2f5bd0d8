/*
 * Collects 8x8 quads into a native vertex buffer and draws them in a single call. init must run
 * first, because until then maxVertices is 0 and addQuad writes nothing. initQuad fills slot 0 of
 * a source buffer, and slot 0 is the only slot addQuad reads from that source.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex;

import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Sprite;

public class SpriteBatch extends Sprite {
	protected VertexBuffer vertices;
	protected int vertexCount;
	private int maxVertices, tileSize, spriteIndex;

	public static void initQuad(final int x, final int y, final short flags, final short index, final VertexBuffer quad) {
		quad.setX(0, (float) x);
		quad.setY(0, (float) y);
		quad.setFlags(0, flags);
		quad.setIndex(0, index);
		quad.setColor(0, 0xFFFFFFFF);
	}

	// Emits the four corners of an 8x8 tile, positions divided by the texture size.
	public void addQuad(int index, int texId, VertexBuffer vertices) {
		// Only the starting count is checked. Vertices are added four at a time from 0, so with
		// the cap of 32 the count stops at exactly 32 and any later quads are dropped.
		if (this.vertexCount < this.maxVertices) {
			final float textureWidth = this.getAdjustedWidth();
			final float textureHeight = this.getAdjustedHeight();
			// Each corner first copies slot 0 whole and then overrides fields: corner 2 adds texId
			// to index, corner 3 adds index to flags, and corner 4 does both. With an adjusted
			// width of 64 and x of 16, the left corners get 0.25 and the right ones (16+8)/64 =
			// 0.375.
			this.vertices.copyFrom(this.vertexCount, vertices);
			this.vertices.setX(this.vertexCount, vertices.getX() / textureWidth);
			this.vertices.setY(this.vertexCount++, vertices.getY() / textureHeight);
			this.vertices.copyFrom(this.vertexCount, vertices);
			this.vertices.setX(this.vertexCount, vertices.getX() / textureWidth);
			this.vertices.setY(this.vertexCount, (vertices.getY() + 8.0F) / textureHeight);
			this.vertices.setIndex(this.vertexCount++, (short) (vertices.getIndex(0) + texId));
			this.vertices.copyFrom(this.vertexCount, vertices);
			this.vertices.setX(this.vertexCount, (vertices.getX() + 8.0F) / textureWidth);
			this.vertices.setY(this.vertexCount, vertices.getY() / textureHeight);
			this.vertices.setFlags(this.vertexCount++, (short) (vertices.getFlags(0) + index));
			this.vertices.copyFrom(this.vertexCount, vertices);
			this.vertices.setX(this.vertexCount, (vertices.getX() + 8.0F) / textureWidth);
			this.vertices.setY(this.vertexCount, (vertices.getY() + 8.0F) / textureHeight);
			this.vertices.setFlags(this.vertexCount, (short) (vertices.getFlags(0) + index));
			this.vertices.setIndex(this.vertexCount++, (short) (vertices.getIndex(0) + texId));
		}
	}

	@Override
	protected void drawTextured() {
		GlState.setColor(0xFFFFFFFF);
		// Passes the quad count, so 12 vertices give 3.
		GlState.drawRepeated(5, 0xA0011F, this.tileSize, this.vertexCount >> 2, this.vertices);
	}

	public final void init() {
		vertexCount = 0;
		spriteIndex = 0;
		maxVertices = 0x20;
		tileSize = 4;
		// 0x200 is 32 vertices at the 16-byte stride VertexBuffer uses.
		vertices = new VertexBuffer(GlState.allocBuffer(0x200));
	}
}
