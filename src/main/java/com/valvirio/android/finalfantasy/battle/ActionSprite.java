package com.valvirio.android.finalfantasy.battle;

/**
 * Subclasses supply start() and stop(). apply() draws nothing by default.
 */
public abstract class ActionSprite extends BaseSprite2 {
	protected ActionSprite() {}

	public abstract void start(Effect effect);

	@Override
	public void apply() {}

	public abstract void stop();

	// Name the battle scene controller calls: the frame shows this effect.
	public final void setContent(Effect effect) {
		start(effect);
	}
}
