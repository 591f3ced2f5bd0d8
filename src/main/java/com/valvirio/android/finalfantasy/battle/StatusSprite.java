/*
 * Sets state 11 while touch buffer 0 has flag mask 1 or 2 but not mask 4, and otherwise 0; for
 * example, flags 5 give 0.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.input.touch.TouchPoint;

public final class StatusSprite extends BaseState {
	@Override
	public final void update() {
		TouchPoint p = Buffers.getInstance().getBuffer(0);
		int state = 0;
		if ((p.flags & 4) == 0) {
			if ((p.flags & 1) != 0)
				state = 11;
			else if ((p.flags & 2) != 0)
				state = 11;
		}
		setState(state);
	}
}
