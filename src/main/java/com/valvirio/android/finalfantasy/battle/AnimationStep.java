package com.valvirio.android.finalfantasy.battle;

/**
 * Built as a Timer given 1; subclasses supply step and complete, and reset does nothing.
 */
public abstract class AnimationStep extends Timer {
	protected AnimationStep() {
		super(1);
	}

	public abstract void step(float f);
	@Override
	public void reset() {
	}
	public abstract void complete();

	// Names the battle input controller calls on its markers: the frame is the timer value, the
	// scale is the step factor.
	public final void setFrame(int frame) {
		setValue(frame);
	}

	public final void setScale(float scale) {
		step(scale);
	}
}
