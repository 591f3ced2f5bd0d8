package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The script context's field menu cursor (PlayerState.cursor): the selected index (255 for none)
 * and the cursor mode.
 */
public final class MenuCursor {
    public short index;
    public int mode;
}
