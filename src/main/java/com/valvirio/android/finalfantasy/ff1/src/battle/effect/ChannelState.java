/*
 * Plain holder of five public fields; volume and length are shorts.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class ChannelState {
	public short volume;
	public int tempo;
	public int pan;
	public int pitch;
	public short length;
}
