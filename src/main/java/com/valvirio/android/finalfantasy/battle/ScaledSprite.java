/*
 * Wraps a SpriteSize record as a sprite whose geometry is recomputed from that record on every
 * query: the offset comes from its origin, and the bounds are a box centered on it with its width
 * and height. Visibility also reads the record's index, flags and alpha, and the scale depends on
 * its type. setActor or setSource must be called before any query, since each one reads the
 * record's fields.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteSize;

public final class ScaledSprite extends BaseSprite2 {
    private SpriteSize actor;

    public ScaledSprite() {
        this.actor = null;
    }

    public final void setActor(SpriteSize actor) {
        this.actor = actor;
    }

    @Override
    public final void apply() {
    }

    @Override
    public final boolean containsPoint(int x, int y) {
        // Refreshes offset and bounds from the actor first so the inherited hit test sees current
        // values.
        setOffset((float) this.actor.originX, (float) this.actor.originY);
        // Bounds are centered: width 32 and height 20 give (-16, -10, 32, 20); odd sizes truncate
        // toward zero, so width 33 gives -16.
        setBounds((int) (0.0f - (((float) this.actor.width) / 2.0f)), (int) (0.0f - (((float) this.actor.height) / 2.0f)), this.actor.width, this.actor.height);
        return super.containsPoint(x, y);
    }

    public final float getScale() {
        // Types 0 and 1 shrink to 0.7; any other type draws at full scale.
        switch (this.actor.type) {
            case 0:
                return 0.7f;
            case 1:
                return 0.7f;
            default:
                return 1.0f;
        }
    }

    @Override
    public final Position getOffset() {
        setOffset((float) this.actor.originX, (float) this.actor.originY);
        return super.getOffset();
    }

    @Override
    public final Rect2 getBounds() {
        setBounds((int) (0.0f - (((float) this.actor.width) / 2.0f)), (int) (0.0f - (((float) this.actor.height) / 2.0f)), this.actor.width, this.actor.height);
        return super.getBounds();
    }

    // Hidden when the actor has no index, is flagged hidden or is fully transparent.
    @Override
    public final boolean isActive() {
        boolean result = super.isActive();
        if (this.actor.index == 255) {
            result = false;
        }
        if ((this.actor.flags & 1) != 0) {
            result = false;
        }
        if (this.actor.alpha == 0) {
            result = false;
        }
        // Bit 2 returns at once, without using the result built above.
        if ((this.actor.flags & 2) != 0) {
            return false;
        }
        return result;
    }

    // Names the battle input controller calls.
    public final void setSource(SpriteSize actor) {
        setActor(actor);
    }

    public final Position getPosition() {
        return getOffset();
    }

    public final Rect2 getSize() {
        return getBounds();
    }

    public final void destroy() {
        release();
    }
}
