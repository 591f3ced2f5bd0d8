/*
 * Invisible hit-test sprite that follows a SpriteSlot at twice its current coordinates; the target
 * must be set first.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteSlot;

public final class ViewSprite extends BaseSprite2 {
	private SpriteSlot target = null;

	public final void setTarget(SpriteSlot target) {
		this.target = target;
	}

	@Override
	public final void apply() {}

	@Override
	public final boolean containsPoint(int x, int y) {
		// The base test reads the stored offset rather than getOffset, so it is synced first; slot
		// (10, 5) gives (20, 10).
		this.setOffset((float) (this.target.getCurX() * 2), (float) (this.target.getCurY() * 2));
		return super.containsPoint(x, y);
	}

	@Override
	public final Position getOffset() {
		Position pos = new Position();
		pos.offsetX = this.target.getCurX() * 2;
		pos.offsetY = this.target.getCurY() * 2;
		return pos;
	}

	// Names the battle input controller calls.
	public final void setSource(SpriteSlot target) {
		setTarget(target);
	}

	public final Rect2 getSize() {
		return getBounds();
	}

	public final void destroy() {
		release();
	}
}
