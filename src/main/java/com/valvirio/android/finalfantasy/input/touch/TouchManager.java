/*
 * Keeps four TouchSlots that record Android touch events and four TouchPoints that receive
 * per-update copies of them. Each handler accepts only its own action code and maps the event
 * position into a 480 × 320 virtual screen. It then either claims a slot or updates the one
 * already in use, and TouchPad.update later steps the slot flags and clears them. The handlers
 * lock on the event object, not on the manager.
 */
package com.valvirio.android.finalfantasy.input.touch;

import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.battle.Position;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.ff1.src.main;

public final class TouchManager {
	private Matrix gestureState;
	private Position touchFilter;
	public TouchSlot[] slots;
	public TouchPoint[] points;
	/**
	 * holdFrames is the number of update steps before a held touch first repeats, and repeatFrames
	 * is the number between later repeats; resetSlots sets them to 30 and 6.
	 */
	public int holdFrames;
	public int repeatFrames;
	
	public TouchManager() {
		gestureState = new Matrix();
		touchFilter = new Position();
		
		slots = new TouchSlot[4];
		points = new TouchPoint[4];
		for (int i = 0; i < 4; i += 1) {
			points[i] = new TouchPoint();
			slots[i] = new TouchSlot();
		}
		resetSlots();
	}
	
	private TouchSlot findFreeSlot() {
		TouchSlot slot;
		int i = 0;
		while (i < 4) {
			slot = slots[i];
			if (slot.flags == 0) {
				return slot;
			}
			++i;
		}
		return null;
	}
	
	/**
	 * Handlers write elapsed 0 and resetSlots writes −1, so this finds a slot an event has already
	 * claimed, and it is searched before any free slot.
	 */
	private TouchSlot findUnusedSlot() {
		TouchSlot slot;
		int i = 0;
		while (i < 4) {
			slot = slots[i];
			if (slot.elapsed == 0) {
				return slot;
			}
			++i;
		}
		return null;
	}
	
	private TouchPoint findFreePoint() {
		TouchPoint touch;
		int i = 0;
		while (i < 4) {
			touch = points[i];
			if (touch.flags == 0) {
				return touch;
			}
			++i;
		}
		return null;
	}
	
	private void resetSlots() {
		for (int i = 0; i < 4; ++i) {
			TouchSlot slot = slots[i];
			slot.posX = 0.0f;
			slot.posY = 0.0f;
			slot.count = 0;
			slot.age = 0;
			// −1 keeps the slot out of findUnusedSlot until an event claims it.
			slot.elapsed = -1;
			slot.flags = 0;
			slot.isFinished = true;
			slot.lifetime = 30;
			slot.point = null;
		}
		
		for (int j = 0; j < 4; j += 1) {
			TouchPoint point = points[j];
			point.posX = 0.0f;
			point.posY = 0.0f;
			point.count = 0;
			point.age = 0;
			point.flags = 0;
		}
		
		holdFrames = 30;
		repeatFrames = 6;
	}
	
	// Converts a screen x coordinate into the 480-wide virtual screen.
	private static float toScreenX(MotionEvent event) {
		// Example: scale 2 on a 1200-pixel-wide screen gives a 960-pixel area offset by 120, so
		// rawX 600 maps to (600 − 120) × 480 / 960 = 240, the centre; touches in the side borders
		// map outside 0–480.
		final int scaledWidth = (int)(main.getScale() * 480.0f);
		final int xOffset = (GlState.getScreenWidth() - scaledWidth) / 2;
		final float rawX = event.getX();
		final float screenRelX = (rawX - xOffset) * 480.0f;
		return screenRelX / (float)scaledWidth;
	}
	
	// Converts a screen y coordinate into the 320-high virtual screen.
	private static float toScreenY(MotionEvent event) {
		final int scaledHeight = (int)(main.getScale() * 320.0f);
		final int yOffset = (GlState.getScreenHeight() - scaledHeight) / 2;
		final float rawY = event.getY();
		final float screenRelY = (rawY - yOffset) * 320.0f;
		return screenRelY / (float)scaledHeight;
	}
	
	public final void onTouchDown(MotionEvent event) {
		synchronized (event) {
			if (event.getAction() != 0) return;
			
			// The body runs once, and continue ends the handler, so the event is dropped when no
			// slot is free or the claimed slot has not yet been marked finished by
			// TouchPad.update.
			for (int i = 0; i <= 0; ++i) {
				TouchSlot slot = findUnusedSlot();
				if (slot == null) {
					slot = findFreeSlot();
					if (slot == null) continue;
					
					slot.posX = toScreenX(event);
					slot.posY = toScreenY(event);
					slot.count = 1;
					slot.age = 0;
					slot.elapsed = 0;
					// Bit 0 marks the touch as down, and bit 28 marks it as new for one update
					// step.
					slot.flags = 0x10000001;
					slot.isFinished = false;
					slot.lifetime = holdFrames;
					
					// Only a down event sets the lifetime and attaches an output point; a point
					// already attached stays with the slot.
					if (slot.point == null) {
						slot.point = findFreePoint();
					}
				} else {
					if (!slot.isFinished) continue;
					
					slot.posX = toScreenX(event);
					slot.posY = toScreenY(event);
					slot.count = 1;
					slot.age = 0;
					slot.elapsed = 0;
					slot.flags = 0x10000001;
					slot.isFinished = false;
					slot.lifetime = holdFrames;
					
					if (slot.point == null) {
						slot.point = findFreePoint();
					}
				}
			}
		}
	}
	
	public final void onTouchMove(MotionEvent event) {
		synchronized (event) {
			if (event.getAction() != 2) return;
			
			for (int i = 0; i <= 0; ++i) {
				TouchSlot slot = findUnusedSlot();
				if (slot == null) {
					slot = findFreeSlot();
					if (slot == null) continue;
					
					slot.posX = toScreenX(event);
					slot.posY = toScreenY(event);
					slot.count = 1;
					slot.age = 0;
					slot.elapsed = 0;
					// A move writes the held bit directly, with no new bit and no change to
					// lifetime or point.
					slot.flags = 0x00000002;
					slot.isFinished = false;
				} else {
					if (!slot.isFinished) continue;
					
					slot.posX = toScreenX(event);
					slot.posY = toScreenY(event);
					slot.count = 1;
					slot.age = 0;
					slot.elapsed = 0;
					slot.flags = 0x00000002;
					slot.isFinished = false;
				}
			}
		}
	}
	
	public final void onTouchUp(MotionEvent event) {
		synchronized (event) {
			if (event.getAction() != 1) return;
			
			for (int i = 0; i <= 0; ++i) {
				TouchSlot slot = findUnusedSlot();
				if (slot == null) {
					slot = findFreeSlot();
					if (slot == null) continue;
					
					slot.posX = toScreenX(event);
					slot.posY = toScreenY(event);
					slot.count = 1;
					slot.age = 0;
					slot.elapsed = 0;
					slot.flags = 0x40000004;
					slot.isFinished = false;
				} else if (slot.isFinished) {
					slot.posX = toScreenX(event);
					slot.posY = toScreenY(event);
					slot.count = 1;
					slot.age = 0;
					slot.elapsed = 0;
					slot.flags = 0x40000004;
					slot.isFinished = false;
				} else {
					// An unfinished slot keeps its position and gets the release bits added, so a
					// release in the same step as a down or move is not lost.
					slot.flags |= 0x40000004;
				}
			}
		}
	}
	
	public final void onTouchCancel(MotionEvent event) {
		synchronized (event) {
			if (event.getAction() != 3) return;
			
			for (int i = 0; i <= 0; ++i) {
				TouchSlot slot = findUnusedSlot();
				if (slot == null) {
					slot = findFreeSlot();
					if (slot == null) continue;
					
					slot.posX = toScreenX(event);
					slot.posY = toScreenY(event);
					slot.count = 1;
					slot.age = 0;
					slot.elapsed = 0;
					slot.flags = 0x80000008;
					slot.isFinished = false;
				} else if (slot.isFinished) {
					slot.posX = toScreenX(event);
					slot.posY = toScreenY(event);
					slot.count = 1;
					slot.age = 0;
					slot.elapsed = 0;
					slot.flags = 0x80000008;
					slot.isFinished = false;
				} else {
					// Cancel bits are added the same way, and either 0x4 or 0x8 makes
					// TouchPad.update clear the slot.
					slot.flags |= 0x80000008;
				}
			}
		}
	}
}
