package com.valvirio.android.finalfantasy.ff1.src.animation2;

/**
 * The battle effect script's hold on one loaded effect model (EffectManager2.getEffect makes it
 * once per node): the node's model under the names pos and transform, and the sprite slot index
 * the script binds to it (slot, or index).
 */
public final class EffectHandle implements Linkable {
	public final ModelTask pos;
	public final ModelTask transform;
	public int slot;
	public int index;

	EffectHandle(ModelTask model) {
		this.pos = model;
		this.transform = model;
	}
}
