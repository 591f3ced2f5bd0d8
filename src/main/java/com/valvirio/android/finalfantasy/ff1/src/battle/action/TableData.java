package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * The encounter table (one 15-value row a formation: a 3-value header - the layout, 1 where the
 * party can't run, a value taken off the first turn's roll - then four triples of monster id,
 * most and least count, 255 for none), the enemies' action lists (one ArrayTable layout each:
 * the chances in 200 and in 128 of a list action, nine spell codes and five skill codes, 255 ends
 * a list) and the map from monster id to action list. The source lacks this data: two plain
 * invented formations of the monsters in MonsterTable stand here, formation 0 (two MONSTER A)
 * under the even ids and formation 1 (MONSTER B and C) under the odd ones, as the field's group
 * tables (event.script.BattleTables) name formation ids up to 255; formation 2 (one MONSTER D,
 * no run) under the sea group's ids (BattleTables.shadePalettes: 91-94, 219-222); formation 3 (one
 * MONSTER E, whose list casts action 65 on every member once, then 66, nothing, seven turns)
 * under id 3, which no group table of map 0 names: map 0's battle tile (code 4503) starts it.
 */
public final class TableData {
    static final short[][] formations = {
        {0, 0, 0, 0, 2, 2, 255, 0, 0, 255, 0, 0, 255, 0, 0},
        {0, 0, 0, 1, 1, 1, 2, 1, 1, 255, 0, 0, 255, 0, 0},
        {0, 1, 0, 3, 1, 1, 255, 0, 0, 255, 0, 0, 255, 0, 0},
        {0, 0, 10, 4, 1, 1, 255, 0, 0, 255, 0, 0, 255, 0, 0},
    };
    static final short[][] encounters = new short[256][];
    static {
        for (int i = 0; i < encounters.length; i++) {
            encounters[i] = formations[i % 2];
        }
        for (int i : new int[] {91, 92, 93, 94, 219, 220, 221, 222}) {
            encounters[i] = formations[2];
        }
        encounters[3] = formations[3];
    }
    static final short[][][] actionTables = {
        {{0, 0}, {255, 255, 255, 255, 255, 255, 255, 255, 255}, {255, 255, 255, 255, 255}},
        {{100, 0}, {64, 255, 255, 255, 255, 255, 255, 255, 255}, {255, 255, 255, 255, 255}},
        {{200, 0}, {65, 66, 66, 66, 66, 66, 66, 66, 255}, {255, 255, 255, 255, 255}},
    };
    public static final int[] charMap = {0, 0, 1, 0, 2};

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
