/*
 * Holds the values a sprite is configured with. SpriteActor.applyState copies flags, currentValue,
 * mode, frameIndex, baseValue and extraValue from it, and AnimationSequencer also takes cursor.
 * The createEffect methods store the new actor in it. Each set overload first zeroes every field,
 * including the rect's fields and actor, then assigns its arguments, so fields it does not name
 * end at 0.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.math.ScreenRect;

public final class SpriteState {
    public int flags;
    public int frameIndex;
    public int baseValue;
    public int mode;
    public int extraValue;
    public int currentValue;
    public int valueY;
    public int valueX;
    private int pending;
    /**
     * Read as the reveal interval by AnimationSequencer.applyState; every constructor and set
     * overload puts it to 0.
     */
    public int cursor;
    public ScreenRect rect;
    /**
     * Filled by createEffect in SpriteController and SpriteWrapper; reset clears it.
     */
    public SpriteActor actor;

    /**
     * frameIndex starts at -1 here; the other ints keep Java's default 0.
     */
    public SpriteState() {
        this.init();
        this.frameIndex = -1;
        this.cursor = 0;
    }

    public SpriteState(int baseValue) {
        this.init();
        this.flags = 1;
        this.mode = 10;
        this.baseValue = baseValue;
        this.frameIndex = 16777215;
        this.cursor = 0;
    }

    private void init() {
        this.rect = new ScreenRect((byte) 0);
    }

    /**
     * Zeroes the rect's fields in place rather than replacing it, so any holder of that rect
     * object sees the zeros.
     */
    private void reset() {
        this.flags = 0;
        this.frameIndex = 0;
        this.baseValue = 0;
        this.mode = 0;
        this.extraValue = 0;
        this.currentValue = 0;
        this.valueX = 0;
        this.pending = 0;
        this.valueY = 0;
        this.cursor = 0;
        ScreenRect r = this.rect;
        r.left = 0;
        r.top = 0;
        r.width = 0;
        r.height = 0;
        this.actor = null;
    }

    /**
     * frameIndex ends at -1 here, not at reset's 0.
     */
    public final void set(int flags, int mode, int baseValue) {
        this.reset();
        this.flags = flags;
        this.mode = mode;
        this.baseValue = baseValue;
        this.frameIndex = -1;
        this.cursor = 0;
    }

    public final void set(int flags, int mode, int baseValue, int frameIndex) {
        this.reset();
        this.flags = flags;
        this.mode = mode;
        this.baseValue = baseValue;
        this.frameIndex = frameIndex;
        this.cursor = 0;
    }

    public final void set(int flags, int mode, int baseValue, int frameIndex, int currentValue) {
        this.reset();
        this.flags = flags;
        this.mode = mode;
        this.baseValue = baseValue;
        this.frameIndex = frameIndex;
        this.currentValue = currentValue;
        this.cursor = 0;
    }

    public final void set(int flags, int mode, int baseValue, int frameIndex, int currentValue, int extraValue) {
        this.reset();
        this.flags = flags;
        this.mode = mode;
        this.baseValue = baseValue;
        this.frameIndex = frameIndex;
        this.currentValue = currentValue;
        this.extraValue = extraValue;
        this.cursor = 0;
    }

    // The names below are the ones this class's callers use for the members above.

    public final void configure(int flags, int mode, int baseValue) {
        this.set(flags, mode, baseValue);
    }

    public final void configure(int flags, int mode, int baseValue, int frameIndex) {
        this.set(flags, mode, baseValue, frameIndex);
    }

    public final void configure(int flags, int mode, int baseValue, int frameIndex, int currentValue) {
        this.set(flags, mode, baseValue, frameIndex, currentValue);
    }

    public final void configure(int flags, int mode, int baseValue, int frameIndex, int currentValue, int extraValue) {
        this.set(flags, mode, baseValue, frameIndex, currentValue, extraValue);
    }

    public final void addCommand(int flags, int mode, int baseValue, int frameIndex) {
        this.set(flags, mode, baseValue, frameIndex);
    }

    public final void setFrame(int flags, int mode, int baseValue, int frameIndex) {
        this.set(flags, mode, baseValue, frameIndex);
    }

    public final void setSprite(int flags, int mode, int baseValue, int frameIndex) {
        this.set(flags, mode, baseValue, frameIndex);
    }
}
