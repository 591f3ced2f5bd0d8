package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The encounter tables of BattleTables under the names the field reads them by. These are the
 * same array objects, not copies.
 */
public interface EffectTables {
    /** Zone and group-table kind of each world terrain slot (tiles 1 and 2 at 2 and 4, 3 to 12 at 6 to 15). */
    OffsetPair[] TERRAIN_ZONES = BattleTables.actorSlotsI;

    OffsetPair[] ALT_TERRAIN_ZONES = BattleTables.actorSlotsJ;

    /** The rate row of each of the twelve zones. */
    short[][] ZONE_RATES = BattleTables.statTablesG;

    /** The six rate rows a map's encounter rate (1 to 6) picks from. */
    short[][] MAP_RATES = BattleTables.statTablesF;

    /** A roll of 0 to 63 turned into one of the eight places of a group row. */
    byte[] SLOT_ROLLS = BattleTables.levelBytes;

    /** The group rows of the 64 world areas (8 by 8 areas of 32 by 32 tiles). */
    short[][] AREA_GROUPS = BattleTables.spriteRowsA;

    short[][] AREA_GROUPS_ALT = BattleTables.spriteRowsB;

    short[][] AREA_GROUPS_EXTRA = BattleTables.spriteRowsC;

    short[][] FLOOR_GROUPS = BattleTables.colorSets;

    /** The zone of each map id, 0 to 243. */
    byte[] MAP_ZONES = BattleTables.tileFlags;

    short[][] MAP_GROUPS = BattleTables.paletteRowsA;

    /** The transfer points of each map, indexed by map id. */
    AnimGroup[] turnTables = BattleTables.actorSets;
}
