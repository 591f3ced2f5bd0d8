/*
 * Holds the single TouchManager shared with GlState and steps its slots once per update.
 * initTouchPad creates and registers the manager. update walks each slot's event bits through a
 * short sequence and copies the result into the slot's TouchPoint, which getSlot exposes.
 */
package com.valvirio.android.finalfantasy.input.touch;

import com.valvirio.android.finalfantasy.texture.GlState;

public final class TouchPad {
	private static TouchManager state = null;
	
	public static int initTouchPad() {
		state = new TouchManager();
		GlState.setTouchState(state);
		return 0;
	}
	
	public static TouchPoint getSlot(TouchPoint[] out, int index) {
		if (state == null || out == null) {
			return null;
		}
		// An index of 4 or more leaves out[0] as it was and returns it; a negative index throws.
		if (4 > index) {
			out[0] = state.points[index];
		}
		return out[0];
	}
	
	public static void setTouchState(TouchManager newState) {
		state = newState;
	}
	
	// Advances each slot's flag state by one step and copies it to its output point.
	public static void update() {
		if (state != null) {
			TouchManager manager = state;
			for (int i = 0; i < 4; i += 1) {
				TouchSlot slot = manager.slots[i];
				TouchPoint outPoint = slot.point;
				int flags = slot.flags;
				// Any nonzero flags reopen a finished slot, so a live touch is stepped on every
				// call.
				if (slot.isFinished && flags != 0) {
					slot.isFinished = false;
				}
				if (!slot.isFinished) {
					int state = slot.flags;
					// A tap runs 0x10000001, then 0x1, then 0x2 while held; when lifetime reaches
					// zero, one output also carries 0x1000. Release 0x40000004 becomes 0x4, and
					// the next call zeroes the slot and its point.
					if (((int)0xC0000000 & state) != 0) {
						slot.flags = slot.flags & 0x3FFFFFFF;
						state = slot.flags;
					} else if ((state & 0x0C) != 0) {
						slot.posX = 0.0f;
						slot.posY = 0.0f;
						slot.count = 0;
						slot.age = 0;
						slot.elapsed = -1;
						slot.flags = 0;
						slot.lifetime = manager.holdFrames;
						slot.point = null;
						state = slot.flags;
					} else if (((int)0x10000000 & state) != 0) {
						slot.flags = slot.flags & 0xEFFFFFFF;
						state = slot.flags;
					} else if ((state & 0x01) != 0) {
						slot.flags = slot.flags & 0xFFFFFFFE;
						slot.flags = slot.flags | 2;
						state = slot.flags;
					} else if ((state & 0x02) != 0) {
						slot.lifetime -= 1;
						if (slot.lifetime <= 0) {
							slot.lifetime = manager.repeatFrames;
							state |= 0x1000;
						}
					}
					if (outPoint != null) {
						outPoint.posX = slot.posX;
						outPoint.posY = slot.posY;
						outPoint.count = slot.count;
						outPoint.age = slot.age;
						outPoint.flags = state;
					}
					// A plain 0x4 result leaves the slot open, so the clearing step runs on the
					// next call.
					if (state != 0x04) {
						slot.isFinished = true;
					}
				}
			}
		}
	}
	
	/**
	 * Only lifetimes loaded after this call use 5; a touch already held keeps its current count.
	 */
	public static void setRepeatDelay() {
		if (state != null) {
			TouchManager manager = state;
			manager.holdFrames = 5;
			manager.repeatFrames = 5;
		}
	}
	
	public static TouchManager getState() {
		return state;
	}
}
