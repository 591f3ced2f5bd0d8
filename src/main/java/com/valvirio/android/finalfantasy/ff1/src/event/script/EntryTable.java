/*
 * Keeps a Tile array with its length cached as a short; a null array throws here.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class EntryTable {
    private Tile[] entries;
    private short entryCount;

    public EntryTable(Tile[] entries) {
        this.entries = entries;
        this.entryCount = (short) entries.length;
    }
}
