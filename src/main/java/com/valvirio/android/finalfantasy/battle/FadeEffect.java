/*
 * Fades the alpha byte of a colour, kept as the priority value, toward 0 or 255 over limit steps,
 * and draws an untextured rectangle in that colour. setTarget(mode) records the colour's current
 * alpha as the start and resets the value. After the base timer steps, advance() recomputes alpha
 * from the value-to-limit ratio. apply() fills the rectangle at the offset with the bounds' size.
 * The remaining public methods forward to base task calls.
 */
package com.valvirio.android.finalfantasy.battle;

import static android.opengl.GLES10.GL_BLEND;
import static android.opengl.GLES10.GL_DEPTH_TEST;
import static android.opengl.GLES10.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES10.GL_SRC_ALPHA;
import static android.opengl.GLES10.GL_TEXTURE_2D;

import msf.core.NativeCursor;
import com.valvirio.android.finalfantasy.texture.GlState;

public final class FadeEffect extends Timer
{
	private short alpha;

	public FadeEffect()
	{
		super(1);

		this.alpha = 0;
	}

	@Override
	public void advance(int n)
	{
		int mode = getTarget();

		if (mode == -1)                     return;
		if (isRunning() != true)          return;
		if (isDone() == true)         return;

		super.advance(n);

		switch (mode) {
		default:
			break;

		// Example: start alpha 200, limit 15, value 5 gives a ratio of 5/15, and 200 minus 66.7
		// truncates to 133; once value reaches 15 the alpha is 0.
		case 0:
		{
			// Fade alpha from its start value toward 0
			int color = getPriority();
			int rgb = color & 0xFFFFFF;
			float ratio = 1.0f;
			// Once value reaches limit, ratio keeps its initial value: 1 in both modes.
			if (limit > value)
			{
				ratio = (float)value / limit;
			}
			ratio *= alpha - 0;
			int alpha = (int)((float)this.alpha - ratio);
			if (alpha < 0) alpha = 0;
			rgb |= alpha << 24;
			setPriority(rgb);
			break;
		}

		case 1:
		{
			// Fade alpha from its start value toward 255
			int color = getPriority();
			int rgb = color & 0xFFFFFF;
			float ratio = 1.0f;
			if (limit > value)
			{
				ratio = (float)value / limit;
			}
			// This uses the field alpha, since the local is declared on the next line. With a
			// start of 55 and value 5 of 15, 55 + 200/3 truncates to 121; the result is capped at
			// 255.
			ratio *= 255 - alpha;
			int alpha = (int)((float)this.alpha + ratio);
			if (alpha > 255) alpha = 255;
			rgb |= alpha << 24;
			setPriority(rgb);
			break;
		}

		}
	}

	@Override
	public void apply()
	{
		if (isActive() != true) return;

		int color = getPriority();
		// A colour with zero alpha draws nothing and skips all the GL state changes below.
		if ((color & 0xFF000000) >>> 24 <= 0)
			return;

		NativeCursor verts = GlState.allocBuffer(16);

		GlState.enable(GL_BLEND);
		GlState.setBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		GlState.disable(GL_DEPTH_TEST);
		GlState.disable(GL_TEXTURE_2D);
		GlState.setDepthMask(false);
		GlState.setColor(color);

		float x, y, w, h;

		Position p = getOffset();
		Rect2 rb = getBounds();
		x = p.offsetX;
		y = p.offsetY;
		w = rb.width;
		h = rb.height;

		// The four corners go in the order top-left, top-right, bottom-left, bottom-right, as two
		// shorts each, with the coordinates truncated to short.
		verts.putShort(0, (short)x);
		verts.putShort(2, (short)y);

		verts.putShort(4, (short)(x + w));
		verts.putShort(6, (short)y);

		verts.putShort(8, (short)x);
		verts.putShort(10, (short)(y + h));

		verts.putShort(12, (short)(x + w));
		verts.putShort(14, (short)(y + h));

		GlState.drawBuffer(5, 10486016, 4, verts);
	}

	@Override
	public void setTarget(int newMode)
	{
		if (newMode < 0) return;
		super.setTarget(newMode);

		switch (newMode)
		{
		default:
			break;

		case 0:
			// Only the start alpha is fixed here; each advance() step reads the RGB part of the
			// priority again and writes the new alpha over the old one.
			alpha = (short) ((getPriority() & 0xFF000000) >>> 24);
			break;

		case 1:
			alpha = (short) ((getPriority() & 0xFF000000) >>> 24);
			break;

		}

		setValue(0);
	}

	public void resetDuration()
	{
		// Sets the fade length to 15 steps; setTarget() leaves limit unchanged.
		this.limit = 15;
	}

	// Names the field scene calls: the layer, the colour whose alpha the fade drives, start and
	// step, and the task list in and out (activate/register, unregister/deactivate).
	public void setDuration(int layer)
	{
		setLayer(layer);
	}

	public void setTint(int color)
	{
		setPriority(color);
	}

	public void begin()
	{
		activate();
	}

	public void prepare()
	{
		register();
	}

	public void trigger()
	{
		start();
	}

	public void step(int n)
	{
		advance(n);
	}

	public void prepareFrame()
	{
		unregister();
	}

	public void resetFade()
	{
		deactivate();
	}
}
