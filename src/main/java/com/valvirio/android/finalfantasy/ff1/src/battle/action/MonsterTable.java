package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * The monster records, one row a monster, read into a StatusBlock by monster id (the values in
 * the order of StatusBlock's names: attack, hitRate, posX, posY, sizeA, scaleA, scaleB, spriteX,
 * spriteY, hp, mp, defense, flags, magicDefense, evade2, agility2, statusFlag, fieldA (experience),
 * fieldB (gil), chance, itemA, itemB, power, fieldD (morale)). The source lacks the monster data:
 * five plain invented monsters stand here, MONSTER A to E (C casts a spell, TableData's lists; D,
 * TableData's formation 2, is more than a new party can beat; E, formation 3, casts a spell on
 * every member once, then waits).
 */
public final class MonsterTable {
    static final int[][] records = {
        {10, 10, 0, 0, 0, 0, 0, 0, 0, 8, 0, 2, 0, 10, 0, 0, 0, 40, 20, 0, 0, 0, 10, 200},
        {15, 10, 0, 0, 0, 0, 0, 0, 0, 12, 0, 4, 0, 10, 0, 0, 0, 60, 30, 0, 0, 0, 20, 200},
        {5, 10, 0, 0, 0, 0, 0, 0, 0, 10, 20, 2, 0, 20, 0, 0, 0, 80, 50, 0, 0, 0, 10, 200},
        {60, 100, 0, 0, 0, 0, 0, 0, 0, 900, 0, 50, 0, 50, 0, 0, 0, 100, 100, 0, 0, 0, 50, 200},
        {10, 10, 0, 0, 0, 0, 0, 0, 0, 40, 0, 0, 0, 10, 0, 0, 0, 60, 60, 0, 0, 0, 10, 200},
    };

    private MonsterTable() {
    }

    public static StatusBlock getRecord(int id) {
        return new StatusBlock(records[id]);
    }

    public static StatusBlock get(int id) {
        return getRecord(id);
    }
}
