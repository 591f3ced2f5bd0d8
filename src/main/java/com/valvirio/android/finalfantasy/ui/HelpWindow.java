package com.valvirio.android.finalfantasy.ui;

/** The field help window: style, font, layer and visibility. */
public final class HelpWindow extends FieldWindow {
    private int style;

    public void setStyle(int style) {
        this.style = style;
        dirty = true;
    }
}
