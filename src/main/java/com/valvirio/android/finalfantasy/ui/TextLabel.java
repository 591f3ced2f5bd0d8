package com.valvirio.android.finalfantasy.ui;

import msf.core.ByteCursor;

/** A line of text on the field HUD: its text, font, layer, visibility, alignment and wrapping. */
public final class TextLabel extends FieldWindow {
    private int alignment;
    private boolean wrap;

    public void setText(ByteCursor text) {
        this.text = text;
        dirty = true;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        dirty = true;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        dirty = true;
    }

    /** Takes the text, font, alignment and wrapping set so far. */
    public void layout() {
        dirty = false;
    }
}
