package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Renderer;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.UpperPanel;

/**
 * Sprite backed by an {@link UpperPanel} renderer.
 */
public final class InputController extends BaseSprite {
    private UpperPanel inputState = new UpperPanel();

    @Override
    public final void drawWindow(int flags) {
        super.drawWindow(flags);
        // Set after the base drawWindow, so mode 2 overrides any mode the base sets.
        setIndex2(2);
    }

    @Override
    public final Renderer getRenderer() {
        // Returns the same UpperPanel on every call. reset resets this same instance.
        return inputState;
    }

    @Override
    public final void reset() {
        inputState.reset();
    }
}
