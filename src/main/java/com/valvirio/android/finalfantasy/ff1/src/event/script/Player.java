package com.valvirio.android.finalfantasy.ff1.src.event.script;

/** The field player entry of the HUD piece; state 0 is idle. */
public final class Player {
    public int state;
}
