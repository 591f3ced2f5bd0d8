package com.valvirio.android.finalfantasy.battle;

/**
 * Built as a Timer given 1; subclasses supply step and complete, and onReset does nothing.
 */
public abstract class AnimationStep extends Timer {
	protected AnimationStep() {
		super(1);
	}

	public abstract void step(float f);
	@Override
	public void onReset() {
	}
	public abstract void complete();
}
