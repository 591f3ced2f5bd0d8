package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * The monster records, one 23-value row a monster, read into a StatusBlock by monster id.
 * The source lacks the monster data, so the table stands empty here.
 */
public final class MonsterTable {
    static final int[][] records = {};

    private MonsterTable() {
    }

    public static StatusBlock getRecord(int id) {
        return new StatusBlock(records[id]);
    }

    public static StatusBlock get(int id) {
        return getRecord(id);
    }
}
