/*
 * Reads touch buffer 0 and sets state 11 only when bit 0x1 is set and bit 0x4 is clear; otherwise
 * it sets state 0. Bit 0x2 alone gives state 0.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.input.touch.TouchPoint;

public final class TouchIdleState extends BaseState
{
	@Override
	public final void update() {
		final TouchPoint buffer = Buffers.getInstance().getBuffer(0);
		int currentState;
		if ((buffer.flags & 0x4) == 0x0 && (buffer.flags & 0x1) != 0x0) {
			currentState = 11;
		}
		else {
			currentState = 0;
		}
		this.setState(currentState);
	}
}
