package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * An event tile of the current map: stepping on or facing (x, y) runs event eventId. Filled from
 * the map's object layout (command 3) when the map is entered.
 */
public final class Trigger {
    public int x;
    public int y;
    public int eventId;
}
