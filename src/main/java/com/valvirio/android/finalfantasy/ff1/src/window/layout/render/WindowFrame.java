/*
 * A WindowEntry that creates its own WindowLine when constructed and stores a short value passed
 * through setValue.
 */
package com.valvirio.android.finalfantasy.ff1.src.window.layout.render;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.WindowEntry;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.WindowLine;

public final class WindowFrame extends WindowEntry {
   
    public WindowFrame() {
        line = new WindowLine();
    }
    
    public final void setValue( short value ) {
        this.value = value;
    }

    private short value;    
    
}
