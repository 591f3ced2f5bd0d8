package com.valvirio.android.finalfantasy.ff1.src.codes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncounterZoneTest {
    @Test
    public void everyZoneRowHasAnEncounterLevelAndTheProviderSharesTheTables() {
        assertEquals(120, EncounterTable.rowTables.length);
        assertEquals(EncounterTable.rowTables.length, EncounterTable.levelTable.length);
        // the rows are the ShortTables arrays themselves, and DataProvider hands out the same ones
        assertSame(ShortTables.row7, EncounterTable.rowTables[7]);
        assertSame(EncounterTable.rowTables, DataProvider.rowTables);
        assertSame(EncounterTable.levelTable, DataProvider.levelTable);
        // zone 0 is level 0, the last zone level 29; 116 and 117 fall back to 14
        assertEquals(0, EncounterTable.levelTable[0]);
        assertEquals(29, EncounterTable.levelTable[119]);
        assertEquals(14, EncounterTable.levelTable[116]);
        for (byte level : EncounterTable.levelTable) {
            assertTrue(level >= 0 && level <= 29);
        }
    }
}
