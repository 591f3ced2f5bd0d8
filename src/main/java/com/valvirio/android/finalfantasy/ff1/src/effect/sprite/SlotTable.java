/*
 * Fixed table of sixteen ShortPair entries, all created up front, plus a short index.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public final class SlotTable {
    public SlotTable() {
        slots = new ShortPair[16];
        for(int i = 0; i < 16; i++)
            slots[i] = new ShortPair();

    }

    public ShortPair[] slots;
    public short index;
}
