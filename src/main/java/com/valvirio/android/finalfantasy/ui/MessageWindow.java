package com.valvirio.android.finalfantasy.ui;

import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import msf.core.ByteCursor;

/** The field message window: style, font, layer, visibility and the label that shows its text. */
public final class MessageWindow {
    private BattleSystem font;
    private int layer;
    private boolean visible;
    private boolean dirty;
    private ByteCursor text;

    public void clear() {
        text = null;
        dirty = true;
    }

    public void setFont(BattleSystem font) {
        this.font = font;
        dirty = true;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void refresh() {
        dirty = true;
    }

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
