package com.valvirio.android.finalfantasy.ui;

import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import msf.core.ByteCursor;

/** What the field's windows share: font, layer, visibility and the text they show. */
public class FieldWindow {
    protected BattleSystem font;
    protected int layer;
    protected boolean visible;
    protected boolean dirty;
    protected ByteCursor text;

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
}
