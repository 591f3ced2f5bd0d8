/*
 * Each update reads touch buffer 0 and sets state 11 or 0 from its flags.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.input.touch.TouchPoint;

public final class ToggleOption extends BaseState {
    @Override
    public final void update() {
        TouchPoint touch = Buffers.getInstance().getBuffer(0);
        // State 11 needs bit 1 set and bit 4 clear: flags 1 gives 11, flags 5 gives 0, flags 4
        // gives 0.
        setState((touch.flags & 4) == 0 && (touch.flags & 1) != 0 ? 11 : 0);
    }
}
