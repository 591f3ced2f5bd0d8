package com.valvirio.android.finalfantasy.ui;

import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import msf.core.ByteCursor;

/** The window that names the current place: font, layer, visibility and title. */
public final class LocationWindow {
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

    public void setTitle(ByteCursor title) {
        text = title;
        dirty = true;
    }
}
