/*
 * Draws a two-frame, 32 by 32 animation from loading.png at a fixed screen point and steps it at a
 * fixed rate. loadTexture fills the texture that draw binds. advance and draw both do nothing
 * until setRunning(true).
 */
package com.valvirio.android.finalfantasy.battle;

import android.opengl.GLES20;
import msf.core.StrideAccessor12;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;

public final class LoadingIndicator {
	private int frame = 0;
	private float timer = 0.0f;
	private float speed = 1.0f;
	private Texture texture;
	private boolean running = false;
	/**
	 * Screen position of the quad's top-left corner, fixed at 416, 286.
	 */
	private Position size;

	public LoadingIndicator() {
		this.size = new Position();
		this.size.offsetX = 416.0f;
		this.size.offsetY = 286.0f;
		this.texture = new Texture();
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}

	public final boolean loadTexture() {
		boolean loaded = this.texture.loadFromPath("loading.png", 0);
		String message = "Create " + loaded;
		return loaded;
	}

	public final void draw() {
		if (this.running) {
			StrideAccessor12 verts = new StrideAccessor12(GlState.allocBuffer(48));
			GlState.enable(GLES20.GL_BLEND);
			GlState.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			GlState.setTextureFilter(GLES20.GL_NEAREST, GLES20.GL_LINEAR);
			GlState.disable(GLES20.GL_DEPTH_TEST);
			GlState.enable(GLES20.GL_TEXTURE_2D);
			this.texture.bindHandle();
			GlState.setColor(0xffffffff);
			float px = this.size.offsetX;
			float py = this.size.offsetY;
			float texWidth = this.texture.getAdjustedWidth();
			float texHeight = this.texture.getAdjustedHeight();
			// Frame n reads columns 32n to 32n+32 of the sheet, so frame 1 covers 32 to 64; each
			// value is divided by the adjusted width.
			verts.setX(0, 32.0f * this.frame / texWidth);
			verts.setY(0, 0.0f);
			verts.setU(0, (short) px);
			verts.setV(0, (short) py);
			verts.setX(1, 32.0f * (this.frame + 1) / texWidth);
			verts.setY(1, 0.0f);
			verts.setU(1, (short) (px + 32.0f));
			verts.setV(1, (short) py);
			verts.setX(2, 32.0f * this.frame / texWidth);
			verts.setY(2, 32.0f / texHeight);
			verts.setU(2, (short) px);
			verts.setV(2, (short) (py + 32.0f));
			verts.setX(3, 32.0f * (this.frame + 1) / texWidth);
			verts.setY(3, 32.0f / texHeight);
			verts.setU(3, (short) (px + 32.0f));
			verts.setV(3, (short) (py + 32.0f));
			GlState.drawBuffer(GLES20.GL_TRIANGLE_STRIP, 10486019, 4, verts);
		}
	}

	public final void advance() {
		if (this.running) {
			this.timer += this.speed;
			// With speed 1 the frame flips every fourth call; subtracting 4 instead of zeroing
			// keeps any remainder when speed does not divide 4 evenly.
			if (this.timer >= 4.0f) {
				this.timer -= 4.0f;
				this.frame = (this.frame + 1) % 2;
			}
		}
	}
}
