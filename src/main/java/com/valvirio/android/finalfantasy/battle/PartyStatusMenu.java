/*
 * Each update reads touch buffer 0 and moves to state 11 when flag bit 4 is clear and bit 1 or bit
 * 2 is set; otherwise it moves to state 0.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.input.touch.TouchPoint;

public final class PartyStatusMenu extends BaseState {
	@Override
	public void update() {
		TouchPoint sourceBuffer = Buffers.getInstance().getBuffer(0);
		int nextState = 0;
		if((sourceBuffer.flags & 4) == 0) {
			if((sourceBuffer.flags & 1) != 0) {
				nextState = 11;
			} else if((sourceBuffer.flags & 2) != 0) {
				nextState = 11;
			}
		}
		setState(nextState);
	}
}
