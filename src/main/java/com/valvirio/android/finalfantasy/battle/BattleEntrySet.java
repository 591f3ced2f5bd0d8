/*
 * Holds four PositionData entries in a fixed array, all null until assigned.
 */
package com.valvirio.android.finalfantasy.battle;

public final class BattleEntrySet {
    public PositionData[] entries;

    public BattleEntrySet() {
        this.entries = new PositionData[4];
    }
}
