package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import org.junit.Test;

/** Level-up growth after a won battle: caps, jobs without MP, and the table's job bonus. */
public class StatGrowthTableTest {
    private static CharacterStats member(int race) {
        CharacterStats c = new CharacterStats();
        c.race = (byte) race;
        return c;
    }

    @Test
    public void hpGainStopsAt999() {
        CharacterStats c = member(0);
        c.hpMultiplier = 990;
        c.magicDefense = 20;
        // Level 2 of row 0 guarantees an HP gain of 26..31, clipped to 9.
        assertEquals(9, StatGrowthTable.calculateStatGain(c, 2, 0));
    }

    @Test
    public void jobZeroNeverGainsMp() {
        assertEquals(0, StatGrowthTable.calculateStatGain(member(0), 2, 1));
    }

    @Test
    public void primaryStatGainsOneUpTo99() {
        CharacterStats c = member(0);
        c.defense = 98;
        assertEquals(1, StatGrowthTable.calculateStatGain(c, 2, 2));
        c.defense = 99;
        assertEquals(0, StatGrowthTable.calculateStatGain(c, 2, 2));
    }

    @Test
    public void tableBitGivesJobBonus() {
        assertEquals(3, StatGrowthTable.calculateStatGain(member(6), 15, 7));
        assertEquals(0, StatGrowthTable.calculateStatGain(member(0), 2, 7));
    }
}
