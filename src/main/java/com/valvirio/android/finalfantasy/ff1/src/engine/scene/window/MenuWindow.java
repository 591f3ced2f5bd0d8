package com.valvirio.android.finalfantasy.ff1.src.engine.scene.window;

import com.valvirio.android.finalfantasy.ui.FieldWindow;

/** The field menu window: font, layer and visibility as the field scene sets them up. */
public final class MenuWindow extends FieldWindow {
}
