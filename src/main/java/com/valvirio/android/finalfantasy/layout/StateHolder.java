/*
 * Extends Counter with an index, an active flag and an optional Panel target. The empty
 * constructor starts the count at 0 with no target; the Panel constructor starts it at 1 and keeps
 * the panel.
 */
package com.valvirio.android.finalfantasy.layout;

public final class StateHolder extends Counter {
	private int index = 0;
	private boolean active = false;
	private Panel target = null;

	public StateHolder() {
		super(0);
	}

	public StateHolder(Panel panel1) {
		super(1);
		target = panel1;
	}

	public final void setIndex(int i) {
		index = i;
	}

	public final void setActive(boolean flag) {
		active = flag;
	}

	public final int getIndex() {
		return index;
	}

	public final boolean isActive() {
		return active;
	}

	public final Panel getTarget() {
		return target;
	}


	/** setActive under the name the party menu calls. */
	public final void setEnabled(boolean flag) {
		setActive(flag);
	}
}
