/*
 * Timer that slides a set of battle widgets sideways. setTarget picks a destination X and a step
 * count from the battle speed. Each advance then moves the scroll by a fixed amount, shifts the
 * timer's own offset, redraws the effect renderer's rectangle and re-places four left and four
 * right sprites at their marker columns. Every method that places a part reads the shared scroll
 * state, so parts attached during a slide land at the current scroll. advance does nothing unless
 * the target is not -1 and the timer is running and not done.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteActor;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import com.valvirio.android.finalfantasy.math.Vector2;

public final class AttackAnimation extends Timer {
	private WindowLayoutRenderer effect = null;
	private ForwardingSprite[] leftParts = new ForwardingSprite[4];
	private ForwardingSprite[] rightParts = new ForwardingSprite[4];
	/**
	 * min is the scroll accumulated so far and max the change applied per step; the constructor
	 * zeroes both.
	 */
	private PointPair scroll = new PointPair(this);

	public AttackAnimation() {
		super(1);
		this.scroll.min.posX = 0.0f;
		this.scroll.min.posY = 0.0f;
		this.scroll.max.posX = 0.0f;
		this.scroll.max.posY = 0.0f;
		for (int idx = 0; idx < 4; ++idx) {
			this.leftParts[idx] = new ForwardingSprite();
			this.rightParts[idx] = new ForwardingSprite();
		}
		// Every part starts with no actor attached.
		this.resetParts();
	}

	@Override
	public final void advance(int steps) {
		int target = this.getTarget();
		// Target 0 and targets above 7 still advance the timer but move nothing.
		if (target != -1 && this.isRunning() && !this.isDone()) {
			super.advance(steps);
			switch (target) {
				default:
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					// Example: with a per-step change of 12.5 and steps 2, the scroll, this offset
					// and every part move 25 in X.
					Position pos = this.getOffset();
					Vector2 delta = new Vector2(this.scroll.max.posX, this.scroll.max.posY);
					delta.posX *= steps;
					delta.posY *= steps;
					this.scroll.min.posX += delta.posX;
					this.scroll.min.posY += delta.posY;
					pos.offsetX += delta.posX;
					pos.offsetY += delta.posY;
					if (this.effect != null) {
						// The rectangle is rebuilt from buttonRects[1] each time and shifted by
						// the total scroll rather than by delta, so its position stays tied to the
						// layout.
						Rect effectRect = new Rect(
								(short) BattleUiLayouts.buttonRects[1].rect.xValue,
								(short) BattleUiLayouts.buttonRects[1].rect.yValue,
								(short) BattleUiLayouts.buttonRects[1].rect.zValue,
								(short) BattleUiLayouts.buttonRects[1].rect.wValue);
						effectRect.x += this.scroll.min.posX;
						effectRect.y += this.scroll.min.posY;
						this.effect.drawRect(0, 0, effectRect);
					}
					// Only X follows the scroll; each part keeps the Y it got from its actor in
					// setLeftPart or setRightPart.
					for (int idx = 0; idx < this.leftParts.length; ++idx) {
						Position dummy = new Position();
						ForwardingSprite left = this.leftParts[idx];
						Position leftOffset = left.getOffset();
						leftOffset.offsetX = BattleUiLayouts.leftMarkerPos.posX + this.scroll.min.posX;
						left.setOffset(leftOffset.offsetX, leftOffset.offsetY);

						ForwardingSprite right = this.rightParts[idx];
						Position rightOffset = right.getOffset();
						rightOffset.offsetX = BattleUiLayouts.rightMarkerPos.posX + this.scroll.min.posX;
						right.setOffset(rightOffset.offsetX, rightOffset.offsetY);
					}
					break;
			}
		}
	}

	public final void setLeftPart(int index, SpriteActor actor) {
		int[] x = new int[1];
		int[] y = new int[1];
		ForwardingSprite left = this.leftParts[index];
		left.setListener(actor);
		// The actor supplies only Y; X is replaced by the left marker column plus the current
		// scroll, so a part attached mid-slide lines up with the others.
		actor.getPosition(x, y);
		x[0] = (int) (BattleUiLayouts.leftMarkerPos.posX + this.scroll.min.posX);
		left.setOffset((float) x[0], (float) y[0]);
	}

	public final void setEffect(WindowLayoutRenderer renderer) {
		this.effect = renderer;
		if (this.effect != null) {
			Rect effectRect = new Rect(
					(short) BattleUiLayouts.buttonRects[1].rect.xValue,
					(short) BattleUiLayouts.buttonRects[1].rect.yValue,
					(short) BattleUiLayouts.buttonRects[1].rect.zValue,
					(short) BattleUiLayouts.buttonRects[1].rect.wValue);
			effectRect.x += this.scroll.min.posX;
			effectRect.y += this.scroll.min.posY;
			this.effect.drawRect(0, 0, effectRect);
		}
	}

	public final void setRightPart(int index, SpriteActor actor) {
		int[] x = new int[1];
		int[] y = new int[1];
		ForwardingSprite right = this.rightParts[index];
		right.setListener(actor);
		actor.getPosition(x, y);
		x[0] = (int) (BattleUiLayouts.rightMarkerPos.posX + this.scroll.min.posX);
		right.setOffset((float) x[0], (float) y[0]);
	}

	@Override
	public final void setTarget(int target) {
		// Negative targets are ignored entirely, leaving the timer, limit and per-step change
		// unchanged.
		if (target >= 0) {
			super.setTarget(target);
			switch (target) {
				default:
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					// Destination X is the target's magic slot X, less 2 and less the third
					// component of buttonRects[1].
					float dest = (UiLayouts.MAGIC_SLOT_RECTS[target - 1].rect.xValue - 2.0f
							- BattleUiLayouts.buttonRects[1].rect.zValue);
					// Speed is clamped to 4 and 3 is treated as 2, so the divisor is 1, 2 or 4:
					// speed 1 gives 16 steps, speeds 2 and 3 give 8, and 4 or more give 4.
					int index = GameContext.getInstance().getBattleSpeed();
					if (index > 4) {
						index = 4;
					}
					if (index == 3) {
						index = 2;
					}
					this.limit = (int) (16.0f / index);
					// Example: from scroll 0 to a destination of 100 at speed 2, limit is 8 and
					// each step moves 12.5.
					this.scroll.max.posX = (dest - this.scroll.min.posX) / this.limit;
					this.scroll.max.posY = 0.0f;
					break;
				case 7:
					int count = GameContext.getInstance().getBattleSpeed();
					if (count > 4) {
						count = 4;
					}
					if (count == 3) {
						count = 2;
					}
					this.limit = (int) (16.0f / count);
					// Target 7 slides back to scroll 0 under the same step-count rules.
					this.scroll.max.posX = (0.0f - this.scroll.min.posX) / this.limit;
					this.scroll.max.posY = 0.0f;
					break;
			}
			// Sets the timer's value back to 0 once the new limit and per-step change are in
			// place.
			this.setValue(0);
		}
	}

	public final void resetParts() {
		for (int idx = 0; idx < 4; ++idx) {
			this.leftParts[idx].setListener((SpriteActor) null);
			this.rightParts[idx].setListener((SpriteActor) null);
		}
	}

	// Name the battle scene controller calls.
	public final void clear() {
		resetParts();
	}

	// Name BattleTurnController calls on the command menu.
	public final void bind(WindowLayoutRenderer renderer) {
		setEffect(renderer);
	}

	/** The renderer the command menu draws its rectangle with (BattleSceneController sets it up). */
	public final void setSource(WindowLayoutRenderer renderer) {
		setEffect(renderer);
	}

	// Names BattleController calls for the enemy groups' name and count labels, which ride in the
	// left and right columns.
	public final void clearLabels() {
		resetParts();
	}

	public final void setNameLabel(int index, SpriteActor actor) {
		setLeftPart(index, actor);
	}

	public final void setCountLabel(int index, SpriteActor actor) {
		setRightPart(index, actor);
	}
}
