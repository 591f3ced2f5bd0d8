package com.valvirio.android.finalfantasy.ff1.src.event.script;

/** A field event trigger; state 0 is idle. */
public final class EventTrigger {
    public int state;
}
