package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

public final class SpriteHolder extends SpriteWrapper {
    @Override
    public final void release() {
        super.release();
        if (this.isLoaded()) {
            this.model.dispose();
            this.model = null;
        }

    }

    /**
     * Builds a repacked copy of the source's model; model is replaced only on success and left as
     * it was on failure.
     */
    public final boolean build(SpriteWrapper source, int[][] codes) {
        SpriteBuilder builder = new SpriteBuilder();
        if (builder.build(source.model, codes)) {
            this.model = builder;
            return true;
        } else {
            return false;
        }
    }

    public final EffectSequencer getModel() {
        return this.isLoaded() ? this.model : null;
    }

    // cross-part: names the event field scene calls when it lists party members' names, as its
    // message printer does with setTargetIndex(0) and seekTarget(text id).
    public final void setPriority(int index) {
        this.setTargetIndex(index);
    }

    public final void setSpriteIndex(int textId) {
        this.seekTarget(textId);
    }
}
