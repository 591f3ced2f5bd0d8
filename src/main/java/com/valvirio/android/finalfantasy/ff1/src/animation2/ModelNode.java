package com.valvirio.android.finalfantasy.ff1.src.animation2;

/**
 * Wraps one ModelTask; prev and next link it to its neighbours.
 */
public final class ModelNode implements Linkable {
	public ModelTask model;
	public int id;
	public ModelNode prev;
	public ModelNode next;

	public ModelNode() {
		this.model = new ModelTask();
	}

	/** The battle effect script's handle on this node's model, made by EffectManager2.getEffect. */
	public EffectTimer handle;
}
