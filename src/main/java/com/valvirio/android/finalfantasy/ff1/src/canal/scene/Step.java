/*
 * Holds the id that CanalAnimation plays on one channel, along with a looping flag.
 */
package com.valvirio.android.finalfantasy.ff1.src.canal.scene;

public final class Step
{
	public short value;
	private boolean looping;

	public Step(short value, boolean looping)
	{
		this.value = value;
		this.looping = looping;
	}
};
