package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * One terrain slot of the encounter tables: the zone whose rate is rolled and the kind of group
 * table the encounter is picked from.
 */
public final class OffsetPair {
    public int zone;
    public int tableKind;

    public OffsetPair(int zone, int tableKind) {
        this.zone = zone;
        this.tableKind = tableKind;
    }
}
