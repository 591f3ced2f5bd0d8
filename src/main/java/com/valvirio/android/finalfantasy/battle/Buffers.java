/*
 * Lazily creates one shared instance. On its first init it starts the touch pad and builds two
 * StateHistory records. After that, each release polls the touch pad and has every record capture
 * its state, and getBuffer reads a record's current touch point. Bit 1 of state marks init as
 * done, so later init calls do nothing and release does nothing before init.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.input.touch.TouchPad;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;

public final class Buffers {
	private static Buffers instance = null;
	private int state;
	private StateHistory[] buffers;
	private int count;

	private Buffers() {
		this.state = 0;
		this.buffers = null;
		this.count = 0;
	}

	public static Buffers getInstance() {
		if (instance == null) {
			instance = new Buffers();
		}
		return instance;
	}

	public static void destroy() {
		TouchPad.setRepeatDelay();
	}

	private int wantsInit() {
		return (this.state & 1) != 0 ? 0 : 1;
	}

	/**
	 * idx must be 0 or 1 and init must already have run, since buffers stays null until then.
	 */
	public final TouchPoint getBuffer(int idx) {
		return this.buffers[idx].current();
	}

	public final void init() {
		if (this.wantsInit() != 0) {
			TouchPad.initTouchPad();
			this.buffers = new StateHistory[2];
			if (this.buffers != null) {
				this.count = 2;
				for (int i = 0; i < this.count; ++i) {
					this.buffers[i] = new StateHistory(this, i);
				}
			}
			this.state |= 1;
		}
	}

	public final void release() {
		if (this.wantsInit() == 0) {
			TouchPad.update();
			for (int i = 0; i < this.count; ++i) {
				this.buffers[i].record();
			}
		}
	}

	/** getBuffer under the name the shop scene calls. */
	public final TouchPoint getTouch(int idx) {
		return getBuffer(idx);
	}
}
