package com.valvirio.android.finalfantasy.ff1.src.savedata2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.valvirio.android.finalfantasy.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatCalculatorTest {
    @Before
    public void tablesComeFromTheAssets() {
        // StatTables reads assets/tables.txt through the activity's asset manager.
        MemoryUtils.activity = Robolectric.buildActivity(Activity.class).get();
    }

    private static CharacterStats unarmed(int race, int defense, int magicDefense) {
        CharacterStats ch = new CharacterStats();
        ch.race = (byte) race;
        ch.defense = (byte) defense;
        ch.magicDefense = (byte) magicDefense;
        return ch;
    }

    @Test
    public void unarmedAttackIsHalfDefensePlusTheRaceBonus() {
        assertEquals(20, StatCalculator.calcAttack(unarmed(0, 40, 40)));
        // Race 2 adds three quarters of magic defense, race 8 all of it.
        assertEquals(20 + 30, StatCalculator.calcAttack(unarmed(2, 40, 40)));
        assertEquals(20 + 40, StatCalculator.calcAttack(unarmed(8, 40, 40)));
        // Defense counts at most 99.
        assertEquals(49, StatCalculator.calcAttack(unarmed(0, 120, 0)));
    }

    @Test
    public void maxHpScalesByItsMultiplierUpTo999() {
        CharacterStats ch = new CharacterStats();
        ch.hpMultiplier = 150;
        assertEquals(150, StatCalculator.calcMaxHp(ch));
        ch.hpMultiplier = 2000;
        assertEquals(999, StatCalculator.calcMaxHp(ch));
    }
}
