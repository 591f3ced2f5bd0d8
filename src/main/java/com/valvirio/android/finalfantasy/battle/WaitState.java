package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.input.touch.TouchPoint;

/**
 * The state is rewritten on every update, so 11 holds only while that touch condition lasts.
 */
public final class WaitState extends BaseState {	

	@Override
	public void update() {	

		TouchPoint touch = Buffers.getInstance().getBuffer( 0 );
		int newState = 0;
		// a tap that is not a release moves on to state 11
		if ( ( touch.flags & 4 ) == 0 ) {
			if ( ( touch.flags & 1 ) != 0) {
				newState = 11;
			}
		}

		this.setState( newState );
	}	
}
