/*
 * Sprite that draws one textured quad. The image comes either from a cached file loaded by path
 * through TextureManager or from pixels read off a ByteCursor. Both loaders set the quad to the
 * whole image at its natural size. setSize can then shrink the drawn size to 28 by 28 while the
 * source stays whole, which scales the image. apply draws only while active, and setVisible ties
 * that flag to visibility.
 */
package com.valvirio.android.finalfantasy.battle;

import android.opengl.GLES20;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;
import msf.core.ByteCursor;
import msf.core.StrideAccessor12;

public class CursorSprite extends SpriteView {
	/**
	 * Cache entry held after setTexture; releaseTexture returns it and sets this back to null.
	 */
	private HashedEntry texture = null;
	private QuadState cursor = new QuadState(this);
	private Texture sprite = new Texture();

	public final void setTexture(String path) {
		// The cached payload is copied into sprite, which is the texture apply binds; the entry is
		// kept only so it can be released later.
		this.texture = TextureManager.getInstance().load(path, 3, new HashedTextureEntry());
		Texture loaded = (Texture) this.texture.getPayload();
		this.sprite.copyFrom(loaded, 3);
		float width = loaded.getWidth();
		float height = loaded.getHeight();
		this.cursor.srcX = 0.0f;
		this.cursor.srcY = 0.0f;
		this.cursor.srcWidth = width;
		this.cursor.srcHeight = height;
		this.cursor.offsetX = 0.0f;
		this.cursor.offsetY = 0.0f;
		this.cursor.drawWidth = width;
		this.cursor.drawHeight = height;
	}

	public final void setFrame(ByteCursor cursor) {
		// Drops any cached entry first, so the texture manager gets its entry back before the
		// sprite's texture is reloaded from the cursor.
		this.releaseTexture();
		Texture frame = this.sprite;
		frame.loadFromCanvas(cursor, 3);
		float width = frame.getWidth();
		float height = frame.getHeight();
		this.cursor.srcX = 0.0f;
		this.cursor.srcY = 0.0f;
		this.cursor.srcWidth = width;
		this.cursor.srcHeight = height;
		this.cursor.offsetX = 0.0f;
		this.cursor.offsetY = 0.0f;
		this.cursor.drawWidth = width;
		this.cursor.drawHeight = height;
	}

	@Override
	public final void apply() {
		super.apply();
		if (this.isActive()) {
			GlState.enable(GLES20.GL_BLEND);
			GlState.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			GlState.setTextureFilter(GLES20.GL_NEAREST, GLES20.GL_LINEAR);
			GlState.disable(GLES20.GL_DEPTH_TEST);
			GlState.enable(GLES20.GL_TEXTURE_2D);
			this.sprite.bindHandle();
			GlState.setColor(0xffffffff);
			// Four vertices of 12 bytes each: setX and setY receive texture coordinates as
			// fractions of the adjusted texture size, and setU and setV receive the screen
			// position truncated to short.
			StrideAccessor12 accessor = new StrideAccessor12(GlState.allocBuffer(4 * 12));
			QuadState state = this.cursor;
			Position offset = this.getOffset();
			float x = state.offsetX + offset.offsetX;
			float y = state.offsetY + offset.offsetY;
			float texWidth = this.sprite.getAdjustedWidth();
			float texHeight = this.sprite.getAdjustedHeight();
			// Vertices go top-left, top-right, bottom-left, bottom-right, the order a triangle
			// strip needs for one quad.
			accessor.setX(0, state.srcX / texWidth);
			accessor.setY(0, state.srcY / texHeight);
			accessor.setU(0, (short) x);
			accessor.setV(0, (short) y);
			accessor.setX(1, (state.srcX + state.srcWidth) / texWidth);
			accessor.setY(1, state.srcY / texHeight);
			accessor.setU(1, (short) (x + state.drawWidth));
			accessor.setV(1, (short) y);
			accessor.setX(2, state.srcX / texWidth);
			accessor.setY(2, (state.srcY + state.srcHeight) / texHeight);
			accessor.setU(2, (short) x);
			accessor.setV(2, (short) (y + state.drawHeight));
			accessor.setX(3, (state.srcX + state.srcWidth) / texWidth);
			accessor.setY(3, (state.srcY + state.srcHeight) / texHeight);
			accessor.setU(3, (short) (x + state.drawWidth));
			accessor.setV(3, (short) (y + state.drawHeight));
			GlState.drawBuffer(GLES20.GL_TRIANGLE_STRIP, 10486019, 4, accessor);
		}
	}

	public final void releaseTexture() {
		this.sprite.clear();
		if (this.texture != null) {
			TextureManager.getInstance().release(this.texture);
			this.texture = null;
		}
	}

	public final void setSize() {
		this.cursor.drawWidth = 28.0f;
		this.cursor.drawHeight = 28.0f;
	}

	// Its callers (the title's button, the link screen's links) show and hide it through
	// setVisible, while apply and the touch lanes read isActive: one flag for both.
	@Override
	public final void setVisible(boolean visible) {
		super.setVisible(visible);
		this.setActive(visible);
	}
}
