/*
 * Holds raw button bits and two axis values, plus the StickData passed to its constructor.
 */
package com.valvirio.android.finalfantasy.input.stick;

public final class StickState {
	public int buttons;
	public int axisX;
	public int axisY;
	private StickData owner;
	
	public StickState(StickData owner) {
		this.owner = owner;
	}
}
