/*
 * Draws a three-part graphic from one texture that stretches horizontally. The outer parts keep
 * their source width, and the middle part stretches to fill the width passed to setSpeed. setSpeed
 * then calls setOffset, which lays the parts end to end. start and stop switch every part to its
 * start or end frame but keep the stretched middle width, and getFrame reports which set is
 * showing. apply draws one quad per part.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;
import msf.core.StrideAccessor12;

public final class TripleSlider extends Animation {

	private SlideSlot[] slots;
	private Rect2[] startFrames;
	private Rect2[] endFrames;
	private Texture texture;
	private int activeIndex;

	public TripleSlider(Rect2[] startFrames, Rect2[] endFrames, Texture texture) {
		// Exactly three slots are used, so startFrames and endFrames need at least three entries
		// each.
		slots = new SlideSlot[3];
		this.startFrames = startFrames;
		this.endFrames = endFrames;
		this.texture = texture;
		activeIndex = 0;
		for (int index = 0; index < 3; index++) {
			slots[index] = new SlideSlot(this);
			SlideSlot slot = slots[index];
			Rect2 frame = startFrames[index];
			slot.left = frame.x;
			slot.top = frame.y;
			slot.width = frame.width;
			slot.height = frame.height;
			slot.offsetX = 0.0F;
			slot.offsetY = 0.0F;
			slot.drawWidth = frame.width;
			slot.drawHeight = frame.height;
		}
	}

	@Override
	public final void setSpeed(float speed) {
		// Never narrower than the three parts together; the middle part stretches
		float size = startFrames[0].width + startFrames[1].width + startFrames[2].width;
		Position position = getOffset();
		// Example: part widths of 8, 16 and 8 give a minimum of 32. A request of 100 makes the
		// middle 84 wide, while a request of 20 is raised to 32 and leaves the middle at its
		// source width of 16.
		if (size > speed)
			speed = size;
		slots[1].drawWidth = speed - (startFrames[0].width + startFrames[2].width);
		// Reapplying the current offset recomputes each part's x offset from the new middle width.
		setOffset(position.offsetX, position.offsetY);
	}

	@Override
	public final void setOffset(float x, float y) {
		// Parts sit end to end: with a left width of 8 and a middle stretched to 84, the offsets
		// are 0, 8 and 92.
		float[] offsets = {
				0.0F,
				startFrames[0].width,
				startFrames[0].width + slots[1].drawWidth
		};
		for (int index = 0; index < 3; index++) {
			SlideSlot s = slots[index];
			s.offsetX = offsets[index];
			s.offsetY = 0.0F;
		}

		super.setOffset(x, y);
	}

	@Override
	public final void apply() {
		if (!(isActive()))
			return;

		GlState.enable(3042);
		GlState.setBlendFunc(770, 771);
		GlState.setTextureFilter(9728, 9729);
		GlState.disable(2929);
		GlState.enable(3553);
		
		texture.bindHandle();
		
		GlState.setColor(-1);
		for (int index = 0; index < 3; index++) {
			// Each part gets a fresh 48-byte buffer holding its four corners in the order
			// top-left, top-right, bottom-left, bottom-right, drawn by one drawBuffer call.
			StrideAccessor12 va = new StrideAccessor12(GlState.allocBuffer(48));

			SlideSlot src = slots[index];
			Position pos = getOffset();
			float a = src.offsetX + pos.offsetX;
			float b = src.offsetY;
			b = b + pos.offsetY;
			float u = texture.getAdjustedWidth();
			float v = texture.getAdjustedHeight();
			int i = 0;
			va.setX(i, src.left / u);
			va.setY(i, src.top / v);
			va.setU(i, (short) a);
			va.setV(i, (short) b);
			i = 1;
			va.setX(i, (src.left + src.width) / u);
			va.setY(i, src.top / v);
			va.setU(i, (short) (src.drawWidth + a));
			va.setV(i, (short) b);
			i = 2;
			va.setX(i, src.left / u);
			va.setY(i, (src.top + src.height) / v);
			va.setU(i, (short) a);
			va.setV(i, (short) (src.drawHeight + b));
			i = 3;
			va.setX(i, (src.left + src.width) / u);
			va.setY(i, (src.top + src.height) / v);
			va.setU(i, (short) (a + src.drawWidth));
			va.setV(i, (short) (src.drawHeight + b));
			GlState.drawBuffer(5, 10486019, 4, va);
		}
	}

	@Override
	public final float getTime() {
		return startFrames[1].height;
	}

	@Override
	public final void start() {
		// The stretched middle width is saved here because the loop resets every draw width to the
		// source width.
		float size = slots[1].drawWidth;
		for (int index = 0; index < 3; index++) {
			SlideSlot s = slots[index];
			Rect2 src = startFrames[index];
			s.left = src.x;
			s.top = src.y;
			s.width = src.width;
			s.height = src.height;
			s.drawWidth = src.width;
			s.drawHeight = src.height;
		}
		slots[1].drawWidth = size;
		activeIndex = 0;
	}

	@Override
	public final void stop() {
		float size = slots[1].drawWidth;
		for (int index = 0; index < 3; index++) {
			SlideSlot s = slots[index];
			Rect2 src = endFrames[index];
			s.left = src.x;
			s.top = src.y;
			s.width = src.width;
			s.height = src.height;
			s.drawWidth = src.width;
			s.drawHeight = src.height;
		}
		slots[1].drawWidth = size;
		activeIndex = 1;
	}

	@Override
	public final int getFrame() {
		return activeIndex;
	}

	@Override
	public final void advance() {
		// Only calls the parent's release.
		super.release();
	}

}
