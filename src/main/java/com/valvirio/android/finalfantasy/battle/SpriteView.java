package com.valvirio.android.finalfantasy.battle;

/**
 * Timer built with 1, unlike ActorSprite's 60; apply does nothing.
 */
public class SpriteView extends Timer
{
	public SpriteView() {
		super(1);
	}
	
	@Override
	public void apply() {
	}
}
