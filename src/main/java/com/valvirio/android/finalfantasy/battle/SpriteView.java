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

	/**
	 * Name the battle input controller gives the view's priority under (the field input handler
	 * sets the same 21 through setPriority).
	 */
	public final void setStyle(int style) {
		setPriority(style);
	}

	/**
	 * Touched (the battle's list rows and buttons, BattleInputController.handleMenuTouch) only
	 * while active: the battle's list shows and hides its views through setVisible alone, so one
	 * flag serves both, as for the command slots.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		setActive(visible);
	}
}
