/*
 * Re-exposes EncounterTable's row and level tables as interface constants, so both names refer to
 * the same arrays.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

public interface DataProvider {
    public static final short[][] rowTables = EncounterTable.rowTables;

    public static final byte[] levelTable = EncounterTable.levelTable;
}
