package com.valvirio.android.finalfantasy.battle;

/**
 * Every actor sprite is a Timer built with 60. Drawing does nothing unless a subclass overrides
 * it.
 */
public abstract class ActorSprite extends Timer
{
	protected ActorSprite() {
		super(60);
	}
	
	@Override
	public void apply() {
	}
	
	public abstract void freeResources();
}
