/*
 * Draws up to 19 fixed sprite slots taken from three texture sheets. Slots 0 to 12 use the
 * boundsHolders rectangles on sheet 0, slots 13 to 16 the icon rectangles on sheet 1, and slots 17
 * and 18 the gauge rectangles on sheet 2. loadTextures loads the sheets and copies each slot's
 * rectangle into its source and draw size, so it comes before drawing. show marks a slot for
 * drawing and setOffset places it relative to this sprite's offset. apply or drawSprite then emits
 * one quad per marked slot.
 */
package com.valvirio.android.finalfantasy.battle;

import android.opengl.GLES20;
import com.valvirio.android.finalfantasy.layout.UiResources;
import msf.core.VertexAccessor;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;

public final class SpriteBatch extends BaseSprite2 {
	private Texture[] images = new Texture[3];
	private SpriteState[] sprites = new SpriteState[19];
	private Rect2[] rects = new Rect2[19];

	public SpriteBatch() {
		for (int idx = 0; idx < sprites.length; ++idx) {
			sprites[idx] = new SpriteState(this);
		}
		for (int idx = 0; idx < 13; ++idx) {
			// rects[i] is the rectangle that loadTextures and createRenderer use for slot i.
			rects[idx] = new Rect2(BattleAssets.boundsHolders[idx].bounds);
		}
		for (int idx = 13; idx < 17; ++idx) {
			rects[idx] = new Rect2(BattleAssets.iconRects[idx - 13].rect);
		}
		for (int idx = 17; idx < 19; ++idx) {
			rects[idx] = new Rect2(UiResources.gaugeSpecs[idx - 17].bounds);
		}
		for (int idx = 0; idx < 3; ++idx) {
			images[idx] = new Texture();
		}
	}

	private void writeQuads(VertexAccessor buffer, int spriteIndex) {
		SpriteState state = this.sprites[spriteIndex];
		Position offset = this.getOffset();
		Texture texture = this.images[spriteIndex(spriteIndex)];
		float x = state.offsetX + offset.offsetX;
		float y = state.offsetY + offset.offsetY;
		float texWidth = texture.getAdjustedWidth();
		float texHeight = texture.getAdjustedHeight();
		// Priority is written as the colour of every vertex this batch draws.
		int color = this.getPriority();

		buffer.setX(0, state.srcX / texWidth);
		buffer.setY(0, state.srcY / texHeight);
		buffer.setColor(0, color);
		buffer.setU(0, (short) x);
		buffer.setV(0, (short) y);

		buffer.setX(1, (state.srcX + state.srcWidth) / texWidth);
		buffer.setY(1, state.srcY / texHeight);
		buffer.setColor(1, color);
		buffer.setU(1, (short) (x + state.drawWidth));
		buffer.setV(1, (short) y);

		buffer.setX(2, state.srcX / texWidth);
		buffer.setY(2, (state.srcY + state.srcHeight) / texHeight);
		buffer.setColor(2, color);
		buffer.setU(2, (short) x);
		buffer.setV(2, (short) (y + state.drawHeight));

		buffer.setX(3, (state.srcX + state.srcWidth) / texWidth);
		buffer.setY(3, (state.srcY + state.srcHeight) / texHeight);
		buffer.setColor(3, color);
		buffer.setU(3, (short) (x + state.drawWidth));
		buffer.setV(3, (short) (y + state.drawHeight));
	}

	// Maps a sprite slot to the texture sheet it is drawn from.
	private static final int spriteIndex(int spriteIndex) {
		// Example: slot 12 maps to sheet 0, slots 13 and 16 to sheet 1, and slots 17 and 18 to
		// sheet 2.
		return spriteIndex <= 12 ? 0 : (spriteIndex <= 16 ? 1 : (spriteIndex <= 18 ? 2 : -1));
	}

	public final void show(int spriteIndex) {
		// Nothing in this class clears the flag, so a shown slot is drawn on every later apply.
		this.sprites[spriteIndex].dirty = true;
	}

	public final void setOffset(int spriteIndex, float x, float y) {
		SpriteState state = this.sprites[spriteIndex];
		state.offsetX = x;
		state.offsetY = y;
	}

	@Override
	public final void apply() {
		if (this.isActive()) {
			GlState.enable(GLES20.GL_BLEND);
			GlState.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			GlState.setTextureFilter(GLES20.GL_NEAREST, GLES20.GL_LINEAR);
			GlState.disable(GLES20.GL_DEPTH_TEST);
			GlState.enable(GLES20.GL_TEXTURE_2D);
			GlState.setColor(0xffffffff);
			for (int idx = 0; idx < 19; ++idx) {
				if (this.sprites[idx].dirty) {
					this.images[spriteIndex(idx)].bindHandle();
					// 64 bytes hold the four vertices that writeQuads fills, 16 bytes each.
					VertexAccessor buffer = new VertexAccessor(GlState.allocBuffer(64));
					this.writeQuads(buffer, idx);
					GlState.drawBuffer(GLES20.GL_TRIANGLE_STRIP, 10486047, 4, buffer);
				}
			}
		}
	}

	public final BaseScene createRenderer(int spriteIndex) {
		// Builds a TileSprite from the slot's rectangle and the sheet that spriteIndex picks for
		// it.
		return new TileSprite(this.rects[spriteIndex], this.images[spriteIndex(spriteIndex)]);
	}

	public final void loadTextures() {
		String[] names = new String[] { BattleAssets.textureFiles[0].fileName, BattleAssets.textItems[0].text,
				UiResources.magicSprites[0].label };
		// Drops the task registrations and clears all three sheets before loading them again.
		this.reloadTextures();
		for (int idx = 0; idx < 3; ++idx) {
			this.images[idx].loadFromPath(names[idx], 0);
		}
		for (int idx = 0; idx < 19; ++idx) {
			SpriteState state = this.sprites[idx];
			Rect2 r = this.rects[idx];
			state.srcX = r.x;
			state.srcY = r.y;
			state.srcWidth = r.width;
			state.srcHeight = r.height;
			// Offsets return to 0 here, so any setOffset placement must be repeated after a
			// reload.
			state.offsetX = 0.0f;
			state.offsetY = 0.0f;
			state.drawWidth = r.width;
			state.drawHeight = r.height;
		}
	}

	/**
	 * Draws one slot on its own and, unlike apply, does not check isActive.
	 */
	public final void drawSprite(int spriteIndex) {
		if (this.sprites[spriteIndex].dirty) {
			GlState.enable(GLES20.GL_BLEND);
			GlState.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			GlState.setTextureFilter(GLES20.GL_NEAREST, GLES20.GL_LINEAR);
			GlState.disable(GLES20.GL_DEPTH_TEST);
			GlState.enable(GLES20.GL_TEXTURE_2D);
			GlState.setColor(0xffffffff);
			this.images[spriteIndex(spriteIndex)].bindHandle();
			VertexAccessor buffer = new VertexAccessor(GlState.allocBuffer(64));
			this.writeQuads(buffer, spriteIndex);
			GlState.drawBuffer(GLES20.GL_TRIANGLE_STRIP, 10486047, 4, buffer);
		}
	}

	public final void reloadTextures() {
		super.release();
		for (int idx = 0; idx < 3; ++idx) {
			this.images[idx].clear();
		}
	}
}
