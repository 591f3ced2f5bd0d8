package com.valvirio.android.finalfantasy.ff1.src.event.script;

/** The field scene holds one; transfers go through callStack (see case 2 of the touch action). */
public class EventRunner {
}
