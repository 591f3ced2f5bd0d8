package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.ui.FieldWindow;

/** The field status window: font, layer and visibility as the field scene sets them up. */
public final class StatusWindow extends FieldWindow {
    public void release() {
        font = null;
        text = null;
        visible = false;
    }
}
