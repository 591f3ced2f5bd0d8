/*
 * Holds one DeferredEffect with its task group and active flag; release releases the effect and
 * drops it.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

public final class WindowSlot {
	public DeferredEffect effect;
	public int windowId;
	public boolean active;
	public WindowSlot()
	{
		this.effect = new DeferredEffect();
	}

	public final void release()
	{
		if (this.effect != null)
		{
			this.effect.release();
		}
		this.effect = null;
	}
}
