/*
 * Mirrors offset, active and priority changes of a one-shot timer onto an optional SpriteActor;
 * when no actor is set, or after clear, only the timer itself changes.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteActor;

public final class ForwardingSprite extends OneShotTimer {
	
	private SpriteActor listener2;
	
	public ForwardingSprite() {
		super();
		listener2 = null;
	}
	
	@Override
	public final void setOffset(float x, float y) {
		super.setOffset(x, y);
		if (listener2 != null) {
			// Casting truncates toward zero, so an offset of 3.7 becomes 3 and -3.7 becomes -3.
			listener2.setPosition((int) x, (int) y);
		}
	}
	
	public final void setListener(SpriteActor actor) {
		listener2 = actor;
	}

	@Override
	public final void setActive(boolean on) {
		super.setActive(on);
		if (listener2 != null)
			listener2.setVisible(on);
	}

	@Override
	public final void setPriority(int priority) {
		super.setPriority(priority);
		if (listener2 != null)
			listener2.setFrame(priority);
	}

	/** The actor forwarded to is dropped (BattleSceneController clears a button's item). */
	public final void clear() {
		setListener((SpriteActor) null);
	}
}
