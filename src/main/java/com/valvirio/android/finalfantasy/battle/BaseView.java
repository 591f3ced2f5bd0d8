package com.valvirio.android.finalfantasy.battle;

/**
 * Timer built with 1, unlike ActorSprite's 60; draw does nothing.
 */
public class BaseView extends Timer
{
	public BaseView() {
		super(1);
	}
	
	@Override
	public void draw() {
	}
}
