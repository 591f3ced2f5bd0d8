/*
 * A WindowEntry whose constructor only creates a fresh WindowLine; its data arrives later through
 * the inherited load.
 */
package com.valvirio.android.finalfantasy.ff1.src.window.layout.render;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.WindowEntry;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.WindowLine;

public final class WindowFrameBase extends WindowEntry {

    public WindowFrameBase() {
        line = new WindowLine();
    }

}
