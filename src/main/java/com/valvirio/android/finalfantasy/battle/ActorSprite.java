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

	// Names the shop scene calls, in the order MiniMapScreen sets up the
	// same sprites: setGroup, setListener, notifyFrameBegin, reset, setValue(0), start.

	public final void setLayer(int group) {
		setGroup(group);
	}

	public final void attach(com.valvirio.android.finalfantasy.texture.TaskManager manager) {
		setListener(manager);
	}

	public final void prepare() {
		notifyFrameBegin();
	}

	public final void setFrame(int value) {
		setValue(value);
	}

	public final void resetFrame() {
		reset();
	}

	/** Wraps around at the limit instead of stopping. */
	public final void setLooping(boolean enable) {
		setReverse(enable);
	}

	public final void detach() {
		notifyFrameEnd();
		notifyStop();
	}

	public final void destroy() {
		release();
	}

	/** setOffset, as MiniMapScreen places these sprites, under the name the shop calls. */
	public final void setPosition(float x, float y) {
		setOffset(x, y);
	}

	// Names BattleSceneController calls on the blinking arrows:
	// a target to blink towards, wrap-around, then run.
	public final void setAlignment(int target) {
		setTarget(target);
	}

	public final void setShadow(boolean enable) {
		setReverse(enable);
	}

	public final void refresh() {
		start();
	}

	// Names the new-game screen calls, in MiniMapScreen's order (setListener, notifyFrameBegin).
	public final void setState(com.valvirio.android.finalfantasy.texture.TaskManager manager) {
		attach(manager);
	}

	public final void init() {
		prepare();
	}

	public final void dispose() {
		destroy();
	}
}
