/*
 * Abstract Timer built with 1 whose subclasses supply start, update and end hooks plus a duration.
 */
package com.valvirio.android.finalfantasy.battle;

public abstract class Effect extends Timer {
	protected Effect() {
		super(1);
	}

	public abstract void onStart();

	@Override
	public void apply() {}

	public abstract void onUpdate();

	public abstract void onEnd();

	public abstract int getDuration();
}
