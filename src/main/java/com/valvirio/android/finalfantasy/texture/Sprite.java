/*
 * Draws a screen-space rectangle through GlState as an extension of Texture. Once a texture has
 * loaded (flags bit 0), apply binds it and drawTextured sends four vertices, each carrying UVs set
 * by clampToBounds and a position. Without a texture, apply sends a flat-colour quad of positions
 * only. Flags bit 1 hides the sprite. Every visible apply sets blending and disables the same
 * capability first. Positions are truncated to shorts when written.
 */
package com.valvirio.android.finalfantasy.texture;

import msf.core.ByteCursor;
import msf.core.NativeCursor;

public class Sprite extends Texture implements Updatable, Updatable2 {
	/**
	 * Bit 0 means a texture is loaded; bit 1 means hidden.
	 */
	private int flags;
	/**
	 * Passed to GlState.setColor on both draw paths; -1 until set.
	 */
	protected int textureId;
	private ByteCursor texture;
	protected float posX;
	protected float posY;
	protected float width;
	protected float height;
	private float rotation;
	private ObjectHandle position;
	/**
	 * Normalised texture coordinates. All are zero until clampToBounds runs.
	 */
	private float uStart;
	private float vStart;
	private float uExtent;
	private float vExtent;
	private ObjectHandle size;

	public Sprite() {
		this.texture = null;
		this.posX = 0.0f;
		this.posY = 0.0f;
		this.width = 0.0f;
		this.height = 0.0f;
		this.uStart = 0.0f;
		this.vStart = 0.0f;
		this.uExtent = 0.0f;
		this.vExtent = 0.0f;
		this.textureId = -1;
		this.flags = 0;
		this.rotation = 0.0f;
		this.position = new ObjectHandle(this);
		this.size = new ObjectHandle(this);
	}

	public final void setRect(float posX, float posY, float width, float height) {
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
	}

	public final void setTextureId(final int textureId) {
		this.textureId = textureId;
	}

	/**
	 * true clears the hidden bit, false sets it.
	 */
	public final void setVisible(final boolean b) {
		if (b) {
			this.flags &= 0xFFFFFFFD;
		} else {
			this.flags |= 2;
		}
	}

	/**
	 * On failure the loaded bit is left as it was; on success it is set.
	 */
	public final boolean loadTexture(final String s) {
		this.dataType = 0;
		boolean b;
		if (!this.loadFromPath(s, 0)) {
			b = false;
		} else {
			this.flags |= 1;
			b = true;
		}
		return b;
	}

	public final boolean loadTextureFrom(final ByteCursor cursor, final int n) {
		this.dataType = n;
		boolean b;
		if (!this.loadFromCanvas(cursor, n)) {
			b = false;
		} else {
			this.flags |= 1;
			b = true;
		}
		return b;
	}

	@Override
	public final void update() {
	}

	@Override
	public final void apply() {
		if ((this.flags & 0x2) == 0x0) {
			GlState.enable(3042);
			GlState.setBlendFunc(770, 771);
			GlState.disable(2929);
			if ((this.flags & 0x1) != 0x0) {
				GlState.enable(3553);
				this.bindHandle();
				this.drawTextured();
			} else {
				GlState.disable(3553);
				GlState.setColor(this.textureId);
				// 16 bytes hold four vertices of two shorts each, in the corner order (x,y),
				// (x,y+h), (x+w,y), (x+w,y+h). Fractions are dropped by the short cast.
				final NativeCursor buffer = GlState.allocBuffer(16);
				buffer.putShort(0, (short) this.posX);
				buffer.putShort(2, (short) this.posY);
				buffer.putShort(4, (short) this.posX);
				buffer.putShort(6, (short) (this.posY + this.height));
				buffer.putShort(8, (short) (this.posX + this.width));
				buffer.putShort(10, (short) this.posY);
				buffer.putShort(12, (short) (this.posX + this.width));
				buffer.putShort(14, (short) (this.posY + this.height));
				GlState.drawBuffer(5, 10486016, 4, buffer);
			}
		}
	}

	/**
	 * Clamps each argument to [0, texture size] on its axis, then divides by that size to get UVs.
	 * A 256-wide texture with x 64 and w 300 gives uStart 0.25 and uExtent 1.0. A zero size sets
	 * both values to 0 instead of dividing.
	 */
	public final void clampToBounds(final float x, final float y, final float w, final float h) {
		int textureWidth = this.getAdjustedWidth();
		int textureHeight = this.getAdjustedHeight();
		float clampedX = x;
		if (x < 0.0f) {
			clampedX = 0.0f;
		} else if (x > textureWidth) {
			clampedX = (float) textureWidth;
		}
		float clampedY = y;
		if (y < 0.0f) {
			clampedY = 0.0f;
		} else if (y > textureHeight) {
			clampedY = (float) textureHeight;
		}
		float clampedW = w;
		if (w < 0.0f) {
			clampedW = 0.0f;
		} else if (w > textureWidth) {
			clampedW = (float) textureWidth;
		}
		float clampedH = h;
		if (h < 0.0f) {
			clampedH = 0.0f;
		} else if (h > textureHeight) {
			clampedH = (float) textureHeight;
		}
		if (textureWidth == 0) {
			this.uExtent = 0.0f;
			this.uStart = 0.0f;
		} else {
			this.uStart = clampedX / textureWidth;
			this.uExtent = clampedW / textureWidth;
		}
		if (textureHeight == 0) {
			this.vExtent = 0.0f;
			this.vStart = 0.0f;
		} else {
			this.vStart = clampedY / textureHeight;
			this.vExtent = clampedH / textureHeight;
		}
	}

	/**
	 * Each of the 48 bytes' four 12-byte vertices holds u and v as floats, then x and y as shorts,
	 * in the same corner order as the untextured quad.
	 */
	protected void drawTextured() {
		GlState.setColor(this.textureId);
		final NativeCursor buffer = GlState.allocBuffer(48);
		buffer.putFloat(0, this.uStart);
		buffer.putFloat(4, this.vStart);
		buffer.putShort(8, (short) this.posX);
		buffer.putShort(10, (short) this.posY);
		buffer.putFloat(12, this.uStart);
		buffer.putFloat(16, this.vStart + this.vExtent);
		buffer.putShort(20, (short) this.posX);
		buffer.putShort(22, (short) (this.posY + this.height));
		buffer.putFloat(24, this.uStart + this.uExtent);
		buffer.putFloat(28, this.vStart);
		buffer.putShort(32, (short) (this.posX + this.width));
		buffer.putShort(34, (short) this.posY);
		buffer.putFloat(36, this.uStart + this.uExtent);
		buffer.putFloat(40, this.vStart + this.vExtent);
		buffer.putShort(44, (short) (this.posX + this.width));
		buffer.putShort(46, (short) (this.posY + this.height));
		GlState.drawBuffer(5, 10486019, 4, buffer);
	}

	public final ObjectHandle getPosition() {
		return this.position;
	}

	public final ObjectHandle getSize() {
		return this.size;
	}
}
