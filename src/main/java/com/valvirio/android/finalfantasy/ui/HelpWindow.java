package com.valvirio.android.finalfantasy.ui;

import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import msf.core.ByteCursor;

/** The field help window: style, font, layer and visibility. */
public final class HelpWindow {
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

    public void setStyle(int style) {
        this.style = style;
        dirty = true;
    }
}
