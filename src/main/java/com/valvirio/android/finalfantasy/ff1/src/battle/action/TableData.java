package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * The encounter table (one 15-value row a formation: a 3-value header, then four triples of
 * monster id and counts), the enemies' action lists (one ArrayTable layout each) and the map
 * from monster id to action list. The source lacks this data, so the tables stand empty here.
 */
public final class TableData {
    static final short[][] encounters = {};
    static final short[][][] actionTables = {};
    public static final int[] charMap = {};

    private TableData() {
    }

    public static AnimationSet getEncounter(int id) {
        return new AnimationSet(encounters[id]);
    }

    public static AnimationSet getHeader(int id) {
        return getEncounter(id);
    }

    public static ArrayTable getTable(int id) {
        return new ArrayTable(actionTables[id]);
    }
}
