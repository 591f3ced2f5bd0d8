/*
 * Plain holder of four public int fields that start at zero.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.session;

public final class CampSlot {

	public int radius;
	public int speed;
	public int angle;
	public int life;

}
