package com.valvirio.android.finalfantasy.ui;

/** The overlay drawn over the field; reset() hides it. */
public final class ScreenOverlay {
    private boolean visible;

    public void reset() {
        visible = false;
    }
}
