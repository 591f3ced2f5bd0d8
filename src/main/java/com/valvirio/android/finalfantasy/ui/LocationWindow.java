package com.valvirio.android.finalfantasy.ui;

import msf.core.ByteCursor;

/** The window that names the current place: font, layer, visibility and title. */
public final class LocationWindow extends FieldWindow {
    public void setTitle(ByteCursor title) {
        text = title;
        dirty = true;
    }
}
