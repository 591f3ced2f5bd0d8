/*
 * A sprite animation that, once markPending has been called, also locks itself after every apply;
 * pending starts false and no method here clears it.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.texture.SpriteAnimation;

public final class DeferredEffect extends SpriteAnimation {
    private boolean pending;

    public DeferredEffect() {
        this.pending = false;
    }

    @Override
    public final void apply() {
        super.apply();
        if (this.pending) {
            this.lock();
        }
    }

    public final void markPending() {
        this.pending = true;
    }
}
