package com.valvirio.android.finalfantasy.ff1.src.event.script;

/** A flag object of the current map: its tile and the inventory flag bit that selects its frame. */
public class WorldState {
    public int tileX;
    public int tileY;
    public int flagId;
}
