package com.valvirio.android.finalfantasy.ff1.src.event.script;

import msf.core.ByteCursor;

/** A picture loaded for a script: its size and its frame table data. */
public final class ScriptImage {
    public int width;
    public int height;
    public ByteCursor data;
}
