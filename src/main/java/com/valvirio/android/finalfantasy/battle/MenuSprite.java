/*
 * Draws a blinking two-frame menu mark as one textured quad. The two source rects are copied from
 * MenuAssets.menuMark at construction. advance chooses which rect the shared cursorRect holds.
 * setTexture loads the image and resets cursorRect to the first frame. apply draws cursorRect at
 * the timer's offset, and release clears the texture.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.layout.MenuAssets;
import msf.core.ByteCursor;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;
import msf.core.StrideAccessor12;

public final class MenuSprite extends Timer {

	private Texture batch;
	private CursorRect cursorRect;
	private Rect2[] frames;

	public MenuSprite() {
		super(60);
		batch = new Texture();
		cursorRect = new CursorRect(this);
		frames = new Rect2[2];
		for (int i = 0; i < 2; i++)
			frames[i] = new Rect2(MenuAssets.menuMark.frames[i + 0]);
		setTarget(0);
		setValue(0);
	}
	
	@Override
	public final void advance(int dt) {
		// Nothing changes while the target is -1, the timer is stopped or it has finished, so the
		// last chosen frame stays shown.
		if (getTarget() == -1 || !isRunning() || isDone())
			return;
		super.advance(dt);

		// Blink between the two frames every 30 ticks
		if ((value / 30 & 1) != 0) {
			// This branch runs when (value / 30) & 1 is 1, because division binds before &: values
			// 30-59 and 90-119 show frame 1, and 0-29 and 60-89 show frame 0.
			Rect2 src = frames[1];
			CursorRect dest = cursorRect;
			dest.left = src.x;
			dest.top = src.y;
			dest.width = src.width;
			dest.height = src.height;
			// The offset is zeroed and the draw size equals the source size, so the frame is drawn
			// unscaled at the sprite's offset.
			dest.offsetX = 0.0F;
			dest.offsetY = 0.0F;
			dest.drawWidth = src.width;
			dest.drawHeight = src.height;
		} else {
			Rect2 src = frames[0];
			CursorRect dest = cursorRect;
			dest.left = src.x;
			dest.top = src.y;
			dest.width = src.width;
			dest.height = src.height;
			dest.offsetX = 0.0F;
			dest.offsetY = 0.0F;
			dest.drawWidth = src.width;
			dest.drawHeight = src.height;
		}
	}

	public final void setTexture(ByteCursor is) {
		batch.clear();
		Texture b = batch;
		
		b.loadFromCanvas(is, 3);
		Rect2 src = frames[0];
		CursorRect dest = cursorRect;
		dest.left = src.x;
		dest.top = src.y;
		dest.width = src.width;
		dest.height = src.height;
		dest.offsetX = 0.0F;
		dest.offsetY = 0.0F;
		dest.drawWidth = src.width;
		dest.drawHeight = src.height;
	}

	@Override
	public final void apply() {
		if (isActive()) {
			GlState.enable(3042);
			GlState.setBlendFunc(770, 771);
			GlState.setTextureFilter(9728, 9729);
			GlState.disable(2929);
			GlState.enable(3553);
			
			batch.bindHandle();
			
			GlState.setColor(-1);
			// The 48 bytes hold the four vertices written below, 12 per vertex.
			StrideAccessor12 va = new StrideAccessor12(GlState.allocBuffer(48));

			CursorRect src = cursorRect;
			Position pos = getOffset();
			// setX/setY receive the source rect divided by the texture's adjusted size, while
			// setU/setV receive screen positions from the rect offset plus the timer offset,
			// truncated to short.
			float a = src.offsetX + pos.offsetX;
			float b = src.offsetY;
			b = b + pos.offsetY;
			float u = batch.getAdjustedWidth();
			float v = batch.getAdjustedHeight();
			int i1 = 0;
			// Corners go in the order top-left, top-right, bottom-left, bottom-right, matching the
			// vertex count of 4 passed to drawBuffer.
			va.setX(i1, src.left / u);
			va.setY(i1, src.top / v);
			va.setU(i1, (short) a);
			va.setV(i1, (short) b);
			int i2 = 1;
			va.setX(i2, (src.left + src.width) / u);
			va.setY(i2, src.top / v);
			va.setU(i2, (short) (src.drawWidth + a));
			va.setV(i2, (short) b);
			int i3 = 2;
			va.setX(i3, src.left / u);
			va.setY(i3, (src.top + src.height) / v);
			va.setU(i3, (short) a);
			va.setV(i3, (short) (src.drawHeight + b));
			int i4 = 3;
			va.setX(i4, (src.left + src.width) / u);
			va.setY(i4, (src.top + src.height) / v);
			va.setU(i4, (short) (a + src.drawWidth));
			va.setV(i4, (short) (src.drawHeight + b));
			GlState.drawBuffer(5, 10486019, 4, va);
		}
	}

	@Override
	public final void release() {
		super.release();
		batch.clear();
	}

	/** The field scene's name for release (its reset tears the object down with it). */
	public final void onRelease() {
		release();
	}
}
