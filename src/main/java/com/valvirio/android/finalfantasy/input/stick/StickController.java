/*
 * Turns the shared StickData's raw button bits and two axis bytes, centred on 0x80, into per-call
 * button edges with key repeat, dead-zone-scaled axes and four direction bits with their own
 * repeat. resetStick sets the defaults, and updateStick then runs once per update, each call
 * advancing both repeat timers by one.
 */
package com.valvirio.android.finalfantasy.input.stick;

import com.valvirio.android.finalfantasy.config.SaveSlot;
import com.valvirio.android.finalfantasy.texture.FrameTimer;

public final class StickController {
	private static StickData state = new StickData();
	
	private static SaveSlot context = null;
	
	// Maps an axis value centred on 0x80 to the same range with the dead zone cut out.
	private static int applyDeadZone(int axisValue, int deadZone) {
		int deflection = axisValue - 0x80;
		int compensation;

		if (deflection < 0) {
			compensation = deflection + deadZone;
			deflection = compensation > 0 ? 0 : compensation;
		} else if (deflection > 0) {
			compensation = deflection - deadZone;
			deflection = compensation < 0 ? 0 : compensation;
		}
		
		// Example with deadZone 0x40: axisValue 0xFF gives deflection 127, cut to 63, so 128 +
		// 63/64 × 128 = 254. 0xC0 gives 64, cut to 0, so 0x80. 0x00 gives −128, cut to −64, so 0.
		return 0x80 + (int)(((float)deflection / (float)(0x80 - deadZone)) * 0x80);
	}
	
	public static void resetStick() {
		state.pressed = 0;
		state.buttons = 0;
		state.edge = 0;
		state.prevButtons = 0;
		state.adjustedX = 0x80;
		state.adjustedY = 0x80;
		state.holdTimer = 0.0f;
		state.holdThreshold = 0.5f;
		state.deadZone = 0x40;
		state.boostEnabled = 0;
		state.dirDeadZone = 0x40;
		state.dirBits = 0;
		state.dirPressed = 0;
		state.dirEdge = 0;
		state.prevDirBits = 0;
		state.dirTimer = 0.0f;
		state.dirThreshold = 0.5f;
	}
	
	public static void updateStick() {
		// Raw input is set to no buttons and a centred stick on every call, before it is copied
		// into the working fields.
		state.stick.buttons = 0;
		state.stick.axisX = 0x80;
		state.stick.axisY = 0x80;
		
		state.buttons = state.stick.buttons;
		// pressed keeps only bits that were clear on the previous call, so a button held across
		// calls shows in pressed once.
		state.pressed = state.buttons & ~state.prevButtons;
		state.prevButtons = state.buttons;
		state.edge = state.pressed;
		
		state.adjustedX = state.stick.axisX;
		state.adjustedY = state.stick.axisY;
		
		// Key repeat: first repeat after a long delay, then at a shorter interval.
		float elapsed;
		if (state.pressed != 0) {
			state.holdTimer = 0.0f;
			elapsed = FrameTimer.getFps();
			// The first repeat waits 0.5 × FrameTimer.getFps() updates, and later ones wait 0.1 ×
			// that. holdTimer grows by one per call.
			state.holdThreshold = 0.5f * elapsed;
			state.edge = state.pressed;
		}
		// On the press call the timer is zeroed above and counted to 1 here. If getFps returns 60,
		// edge repeats all held buttons after 30 calls and then every 6.
		if (state.buttons != 0) {
			elapsed = state.holdTimer + 1.0f;
			state.holdTimer = elapsed;
			if (state.holdTimer >= state.holdThreshold) {
				state.holdTimer = 0.0f;
				elapsed = FrameTimer.getFps();
				state.holdThreshold = 0.1f * elapsed;
				state.edge = state.buttons;
			}
		}

		state.adjustedX = applyDeadZone(state.adjustedX, state.deadZone);
		state.adjustedY = applyDeadZone(state.adjustedY, state.deadZone);

		if (state.boostEnabled != 0) {
			// Bit 0x20000 of the raw buttons recentres both axes after the dead zone, so no
			// direction bits follow.
			if ((state.stick.buttons & 0x20000) != 0) {
				state.adjustedX = 0x80;
				state.adjustedY = 0x80;
			}
		}

		StickData data = state;
		
		int cx = state.adjustedX;
		int cy = state.adjustedY;
		int dz = state.dirDeadZone;
		int dirBits = 0;
		int axis;

		// Convert the stick position into direction bits.
		axis = cx - 0x80;
		if (axis < 0) {
			// x below centre gives 0x80 and above gives 0x20, while y below gives 0x10 and above
			// gives 0x40. With dz 0x40, cx 0x40 gives axis −64, and −64 + 64 = 0 sets 0x80.
			if (axis + dz <= 0) dirBits = 0x80;
		} else {
			if (axis > 0 && axis - dz >= 0) dirBits = 0x20;
		}
		axis = cy - 0x80;
		if (axis < 0) {
			if (axis + dz <= 0) dirBits |= 0x10;
		} else {
			if (axis > 0 && axis - dz >= 0) dirBits |= 0x40;
		}

		data.dirBits = dirBits;
		state.dirPressed = state.dirBits & ~state.prevDirBits;
		state.prevDirBits = state.dirBits;
		state.dirEdge = state.dirPressed;
		if (state.dirPressed != 0) {
			state.dirTimer = 0.0f;
			state.dirThreshold = 0.5f * FrameTimer.getFps();
			state.dirEdge = state.dirPressed;
		}
		
		if (state.dirBits != 0) {
			state.dirTimer += 1.0f;
			if (state.dirTimer >= state.dirThreshold) {
				state.dirTimer = 0.0f;
				state.dirThreshold = 0.1f * FrameTimer.getFps();
				state.dirEdge = state.dirBits;
			}
		}
	}
	
	public static void setBoost() {
		state.boostEnabled = 1;
	}
}
