/*
 * Draws one texture as a quad centered on the step's offset, resized by step and faded by
 * rewriting the alpha byte of the priority value, which apply uses as the color of every vertex.
 * setTarget chooses a mode and sets its limit, direction and starting alpha. advance then moves
 * the inherited counter and recomputes alpha from value. In fade-out mode the effect deactivates
 * itself once the counter stops running.
 */
package com.valvirio.android.finalfantasy.battle;

import android.graphics.Color;

import com.valvirio.android.finalfantasy.timing.FrameTimer;
import msf.core.VertexAccessor;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.texture.Texture;

import javax.microedition.khronos.opengles.GL11;

public final class OverlayEffect extends AnimationStep {
	private EffectParams quad;
	private Texture sprite;
	
	public OverlayEffect(Texture overlayResource) {
		this.sprite = overlayResource;

		float uvWidth = sprite.getWidth();
		float uvHeight = sprite.getHeight();
		quad = new EffectParams(this);
		quad.uvX = 0;
		quad.uvY = 0;
		quad.uvWidth = uvWidth;
		quad.uvHeight = uvHeight;
		// Minus half the size centers the quad on the origin: a 64-wide texture spans -32 to 32.
		quad.vertexX = (uvWidth / -2);
		quad.vertexY = (uvHeight / -2);
		quad.vertexWidth = uvWidth;
		quad.vertexHeight = uvHeight;

		// start fully shown
		setTarget(2);
		setValue(0);
	}

	@Override
	public void step(float velocity) {
		// At velocity 0.5 a 64-pixel sprite is redrawn 32 wide, still centered.
		float sizeX = sprite.getWidth() * velocity;
		float sizeY = sprite.getHeight() * velocity;
		quad.vertexX = (sizeX / -2);
		quad.vertexY = (sizeY / -2);
		quad.vertexWidth = sizeX;
		quad.vertexHeight = sizeY;
	}

	@Override
	public void update() {
		advance(FrameTimer.scaleInt(speed));
	}

	@Override
	public void advance(int frames) {
		int state = getTarget();
		// Mode 2 advances the counter but leaves alpha unchanged.
		if(state != -1 && isRunning() && !isDone()) {
			super.advance(frames);
			switch(state) {
				case 1: // fade out
					applyFadeOutAlpha();
					if(!isRunning()) {
						setActive(false);
					}
					break;
				case 0: // fade in
					applyFadeInAlpha();
					break;
			}
		}
	}

	private void applyFadeOutAlpha() {
		// Value 0 gives alpha 255; value 4 is 96 degrees, cosine about -0.10, alpha about 114.
		float angle = MatrixMath.cos(MatrixMath.toRadians(value * 24 % 180));
		float alpha = (angle + 1) / 2;
		int newAlpha = ((int)(alpha * 255) & 0xff);
		// Only the alpha byte changes; the low 24 bits are kept.
		setPriority((newAlpha << 24) | (getPriority() & 0xffffff));
	}
	
	private void applyFadeInAlpha() {
		// Alpha falls from 159 at value 0 to 32 at value 45, where sin(90) gives 255, halved to
		// 127.
		float angle = MatrixMath.sin(MatrixMath.toRadians((value << 1) % 180));
		int alpha = (0x9f - (((int)(angle * 255) & 0xff) >> 1));
		setPriority((alpha << 24) | (getPriority() & 0xffffff));
	}
	
	@Override
	public void apply() {
		if(isActive()) {
			VertexAccessor vbo = new VertexAccessor(GlState.allocBuffer(64));
			GlState.enable(GL11.GL_BLEND);
			GlState.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			GlState.setTextureFilter(GL11.GL_NEAREST, GL11.GL_LINEAR);
			GlState.disable(GL11.GL_DEPTH_TEST);
			GlState.enable(GL11.GL_TEXTURE_2D);
			sprite.bindHandle();
			GlState.setColor(Color.WHITE);
			EffectParams quad = this.quad;
			Position offset = getOffset();
			float vx = quad.vertexX + offset.offsetX;
			float vy = quad.vertexY + offset.offsetY;
			float uvSpaceX = sprite.getAdjustedWidth();
			float uvSpaceY = sprite.getAdjustedHeight();
			int color = getPriority();
			// setX/setY take 0-1 texture coordinates and setU/setV take pixel positions as shorts;
			// the corners go in triangle-strip order.
			vbo.setX(0, quad.uvX / uvSpaceX);
			vbo.setY(0, quad.uvY / uvSpaceY);
			vbo.setColor(0, color);
			vbo.setU(0, (short) vx);
			vbo.setV(0, (short) vy);
			vbo.setX(1, (quad.uvX + quad.uvWidth) / uvSpaceX);
			vbo.setY(1, quad.uvY / uvSpaceY);
			vbo.setColor(1, color);
			vbo.setU(1, (short) (vx + quad.vertexWidth));
			vbo.setV(1, (short) vy);
			vbo.setX(2, quad.uvX / uvSpaceX);
			vbo.setY(2, (quad.uvY + quad.uvHeight) / uvSpaceY);
			vbo.setColor(2, color);
			vbo.setU(2, (short) vx);
			vbo.setV(2, (short) (vy + quad.vertexHeight));
			vbo.setX(3, (quad.uvX + quad.uvWidth) / uvSpaceX);
			vbo.setY(3, (quad.uvY + quad.uvHeight) / uvSpaceY);
			vbo.setColor(3, color);
			vbo.setU(3, (short) (vx + quad.vertexWidth));
			vbo.setV(3, (short) (vy + quad.vertexHeight));
			GlState.drawBuffer(GL11.GL_TRIANGLE_STRIP, 10486047, 4, vbo);
		}
	}
	
	@Override
	public void setTarget(int state) {
		// Negative modes, such as -1, leave the current mode untouched.
		if(state < 0) return;
		super.setTarget(state);
		switch(state) {
			case 1: // fade out
				applyFadeOutAlpha();
				limit = 21;
				setReverse(false);
				setValue(0);
				break;
			case 0: // fade in
				applyFadeInAlpha();
				limit = 360;
				setReverse(true);
				break;
			case 2: // shown
				limit = 360;
				// OR with Color.BLACK sets alpha to 255 and keeps the RGB bits.
				setPriority(Color.BLACK | getPriority());
				setReverse(true);
				break;
		}
	}
	
	@Override
	public void complete() {
		// Completing only rewinds through the inherited reset.
		super.reset();
	}
}
