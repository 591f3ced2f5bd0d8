package com.valvirio.android.finalfantasy.ui;

import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import msf.core.ByteCursor;

/** A line of text on the field HUD: its text, font, layer, visibility, alignment and wrapping. */
public final class TextLabel {
    private ByteCursor text;
    private BattleSystem font;
    private int layer;
    private boolean visible;
    private int alignment;
    private boolean wrap;
    private boolean dirty;

    public void setText(ByteCursor text) {
        this.text = text;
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
