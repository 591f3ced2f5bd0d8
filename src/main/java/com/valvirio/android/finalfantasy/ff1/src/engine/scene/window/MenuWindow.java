package com.valvirio.android.finalfantasy.ff1.src.engine.scene.window;

import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import msf.core.ByteCursor;

/** The field menu window: font, layer and visibility as the field scene sets them up. */
public final class MenuWindow {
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
}
