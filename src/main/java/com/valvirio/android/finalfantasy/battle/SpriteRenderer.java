/*
 * Draws up to six textured quads from one shared texture with alpha blending. The constructor
 * copies four rows of bounds for each index from BattleUiLayouts. reload loads the first icon
 * sprite and resets each quad to its base rectangle; createCell hands those rectangles and the
 * shared texture to a BattleActor. apply draws each visible quad as a four-vertex triangle strip.
 */
package com.valvirio.android.finalfantasy.battle;

import msf.core.StrideAccessor12;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;

/**
 * Renders up to 6 textured quads from a shared texture.
 * Each quad has independent UV coordinates and screen position.
 */
public final class SpriteRenderer extends BaseSprite2 {
	/**
	 * Parallel arrays indexed by cell, 0 to 5.
	 */
	private FrameState[] quads = new FrameState[6];
	private Rect2[] baseRects = new Rect2[6];
	private Rect2[] secondRects = new Rect2[6];
	private Rect2[] thirdRects = new Rect2[6];
	private Rect2[] fourthRects = new Rect2[6];
	private Texture renderState = new Texture();
	private NullSprite[] cells = new NullSprite[6];

	public SpriteRenderer() {
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new NullSprite();
			quads[i] = new FrameState(this);
			baseRects[i] = new Rect2(BattleUiLayouts.frameBounds[i].firstRow);
			secondRects[i] = new Rect2(BattleUiLayouts.frameBounds[i].secondRow);
			thirdRects[i] = new Rect2(BattleUiLayouts.frameBounds[i].thirdRow);
			fourthRects[i] = new Rect2(BattleUiLayouts.frameBounds[i].fourthRow);
		}
	}

	/**
	 * The index must be 0 to 5; every cell gets the same texture object.
	 */
	public final Effect createCell(int index) {
		Effect cell;
		cell = new BattleActor(index, baseRects[index], secondRects[index], thirdRects[index], fourthRects[index], renderState);
		return cell;
	}

	@Override
	public final void apply() {
		FrameState src;
		float srcU1;
		float srcV1;
		if (!isActive()) {
			return;
		}
		GlState.enable(3042); // GL_BLEND
		GlState.setBlendFunc(770, 771); // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
		GlState.setTextureFilter(9728, 9729); // GL_NEAREST, GL_LINEAR
		GlState.disable(2929); // GL_DEPTH_TEST
		GlState.enable(3553); // GL_TEXTURE_2D
		renderState.bindHandle();
		GlState.setColor(-1);
		for (int i = 0; i < quads.length; i++) {
			if (quads[i].visible) {
				// 48 bytes hold the four vertices of 12 bytes each.
				StrideAccessor12 vertexArray = new StrideAccessor12(GlState.allocBuffer(48));
				src = quads[i];
				Position pos = getOffset();
				srcU1 = src.offsetX + pos.offsetX;
				srcV1 = src.offsetY + pos.offsetY;
				float texW = renderState.getAdjustedWidth();
				float texH = renderState.getAdjustedHeight();
				// X and Y get texture coordinates: the source rectangle divided by the texture's
				// adjusted size, so left 32 on a 256-wide texture gives 0.125. U and V get the
				// on-screen position plus the draw size. The vertex order is top-left, top-right,
				// bottom-left, bottom-right, which suits the strip.
				vertexArray.setX(0, (float) src.left / texW);
				vertexArray.setY(0, (float) src.top / texH);
				vertexArray.setU(0, (short) srcU1);
				vertexArray.setV(0, (short) srcV1);
				vertexArray.setX(1, (float) (src.left + src.width) / texW);
				vertexArray.setY(1, (float) src.top / texH);
				vertexArray.setU(1, (short) (srcU1 + src.extraWidth));
				vertexArray.setV(1, (short) srcV1);
				vertexArray.setX(2, (float) src.left / texW);
				vertexArray.setY(2, (float) (src.top + src.height) / texH);
				vertexArray.setU(2, (short) srcU1);
				vertexArray.setV(2, (short) (srcV1 + src.extraHeight));
				vertexArray.setX(3, (float) (src.left + src.width) / texW);
				vertexArray.setY(3, (float) (src.top + src.height) / texH);
				vertexArray.setU(3, (short) (srcU1 + src.extraWidth));
				vertexArray.setV(3, (short) (srcV1 + src.extraHeight));
				GlState.drawBuffer(5, 10486019, 4, vertexArray); // 5 = GL_TRIANGLE_STRIP
			}
		}
	}

	/**
	 * Each quad gets its base rectangle as source, with zero offset and a draw size equal to the
	 * source size.
	 */
	public final void reload() {
		clearRenderState();
		renderState.loadFromPath(BattleUiLayouts.iconSprites[0].name, 3);
		for (int i = 0; i < quads.length; i++) {
			FrameState quad = quads[i];
			Rect2 rect = baseRects[i];
			quad.left = rect.x;
			quad.top = rect.y;
			quad.width = rect.width;
			quad.height = rect.height;
			quad.offsetX = 0.0f;
			quad.offsetY = 0.0f;
			quad.extraWidth = rect.width;
			quad.extraHeight = rect.height;
		}
	}

	public final void clearRenderState() {
		super.release();
		renderState.clear();
	}

	// Names the battle scene controller calls: init loads the icons, create makes a cell.
	public final void init() {
		reload();
	}

	public final Effect create(int index) {
		return createCell(index);
	}
}
