package com.valvirio.android.finalfantasy.ui;

/** The field message window: style, font, layer, visibility and the label that shows its text. */
public final class MessageWindow extends FieldWindow {
    private int style;
    private TextLabel label;

    public void setStyle(int style) {
        this.style = style;
        dirty = true;
    }

    public void resetText() {
        text = null;
        if (label != null) {
            label.setText(null);
        }
        dirty = true;
    }

    public void setLabel(TextLabel label) {
        this.label = label;
    }
}
