/*
 * Reads touch buffer 0 and sets state 8 when bit 0x4 is clear and bit 0x1 or bit 0x2 is set. Any
 * other flag mix, including any with 0x4 set, gives state 0.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.input.touch.TouchPoint;

public final class LogoState extends BaseState
{
	@Override
	public final void update() {
		final TouchPoint buffer = Buffers.getInstance().getBuffer(0);
		int currentState;
		if ((buffer.flags & 0x4) == 0x0) {
			if ((buffer.flags & 0x1) != 0x0) {
				currentState = 8;
			}
			else if ((buffer.flags & 0x2) != 0x0) {
				currentState = 8;
			}
			else {
				currentState = 0;
			}
		}
		else {
			currentState = 0;
		}
		this.setState(currentState);
	}
}
