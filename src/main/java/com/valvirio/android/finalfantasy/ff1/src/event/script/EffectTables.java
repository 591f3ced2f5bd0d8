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

    /** The battle places that script command runPlaceEntity sends the party to (group, zone); entries 37 to 44 are the variants of entry 37. */
    Offset[] ENTRY_POINTS = BattleTables.itemEntries;

    /** The zone of each map id under the name the touch handler reads it by. */
    byte[] actorCodes = BattleTables.tileFlags;

    /** What each treasure chest holds, by the low 15 bits of its event id: packEntry(kind, id) for an item, a literal for gold. */
    int[] spellCodes = BattleTables.packedValues;

    /** The (kind, id) item pairs script command runSetMapTile gives or takes. */
    int[][] ITEM_PAIRS = BattleTables.spellIndexTable;

    /** The single group rows of world terrain kinds 1 and 2 (the two one-row tables no other reader takes; which is which is assumed). */
    short[][] SEA_GROUPS = BattleTables.shadePalettes;

    short[][] RIVER_GROUPS = BattleTables.paletteRowsB;
}
