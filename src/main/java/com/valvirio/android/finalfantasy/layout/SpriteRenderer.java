/*
 * A Sprite that draws one untextured four-vertex shape. onBounds stores the rectangle and writes
 * its four corners into params, and apply, when visible, sets GL state from bits of state and
 * issues a triangle fan over those corners. Bit value 8 resets the stencil, 0x10 or 0x20 selects a
 * stencil-tested pass, and blending and stencil testing are set back to the plain pass at the end.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.texture.GlState;

import javax.microedition.khronos.opengles.GL10;

// 矩形を描画するクラス
public class SpriteRenderer extends Sprite
{
	// 描画範囲をセットする
	@Override
	public void onBounds(Rect bounds)
	{
		this.rect = bounds;

		// Each slot's x goes through setFlags and its y through setIndex; for a rect at 10, 20
		// with width 30 and height 40 the corners are (10,20), (40,20), (40,60), (10,60).
		this.params.setFlags(0, (short) rect.x);
		this.params.setIndex(0, (short) rect.y);
		this.params.setFlags(1, (short) (rect.x + rect.width));
		this.params.setIndex(1, (short) rect.y);
		this.params.setFlags(2, (short) (rect.x + rect.width));
		this.params.setIndex(2, (short) (rect.y + rect.height));
		this.params.setFlags(3, (short) rect.x);
		this.params.setIndex(3, (short) (rect.y + rect.height));
	}
	@Override
	public void apply()
	{
		if (visible)
			applyGlState();
		return;
	}

	protected final void applyGlState()
	{
		// Depth testing is turned off on every draw, whatever the bits say.
		GlState.disable (GL10.GL_DEPTH_TEST);
		GlState.setDepthMask (true);
		// Bit value 8 clears the stencil buffer and sets GL_INCR operations with a GL_ALWAYS test
		// before this draw.
		if ((state & 8) != 0)
		{
			GlState.clearStencil();
			GlState.clear (GL10.GL_STENCIL_BUFFER_BIT);
			GlState.setStencilOp (GL10.GL_INCR, GL10.GL_INCR);
			GlState.setStencilFunc (GL10.GL_ALWAYS, 0, 255);
		}
		// Bit 0x10 takes priority over 0x20; with it, bit 0x80 picks an alpha reference of 0
		// instead of 255 and blending becomes additive with ONE, ONE.
		if ((state & 0x10) != 0)
		{
			GlState.enable (GL10.GL_STENCIL_TEST);
			if ((state & 0x80) != 0)
				GlState.setAlphaFunc (GL10.GL_EQUAL, 0);
			else
				GlState.setAlphaFunc (GL10.GL_EQUAL, 255);
			GlState.enable (GL10.GL_ALPHA_TEST);
			GlState.setBlendFunc (GL10.GL_ONE, GL10.GL_ONE);
		}
		else if ((state & 0x20) != 0)
		{
			// The 0x20 pass tests the stencil with GL_NOTEQUAL against 1 under mask 15 and keeps
			// normal alpha blending.
			GlState.enable (GL10.GL_STENCIL_TEST);
			GlState.disable (GL10.GL_ALPHA_TEST);
			GlState.setStencilFunc (GL10.GL_NOTEQUAL, 1, 15);
			GlState.setBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		else
		{
			GlState.disable (GL10.GL_ALPHA_TEST);
			GlState.disable (GL10.GL_STENCIL_TEST);
			GlState.setBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		GlState.disable (GL10.GL_TEXTURE_2D);
		GlState.setFrontFace (GL10.GL_CW);
		GlState.setShadeSmooth();
		GlState.drawBuffer (GL10.GL_TRIANGLE_FAN, 10486047, 4, this.params);
		// Alpha testing is switched off afterwards only when bit 0x40 is set, so a 0x10 pass
		// without 0x40 leaves it on; blending and stencil testing are always reset.
		if ((state & 0x40) != 0)
			GlState.disable (GL10.GL_ALPHA_TEST);
		GlState.setBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GlState.disable (GL10.GL_STENCIL_TEST);
		return;
	}
}
