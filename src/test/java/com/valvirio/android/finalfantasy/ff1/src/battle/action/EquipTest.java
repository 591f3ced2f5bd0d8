package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Through command 4 member 0 equips WEAPON A (weapon 53) from the inventory. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "item"}, shadows = device.DeviceBitmap.class)
public class EquipTest {
    @Test(timeout = 240000)
    public void weaponAFromTheListIsEquippedAndRaisesTheAttack() throws Exception {
        BattleScene scene = BattleRun.equip();
        assertEquals(2, scene.phase);
        assertEquals(1, BattleRun.equip[1]);
        // Weapon 53 held, one fewer in the bag, still counted as owned while member 0 wears it,
        // and the battle attack StatCalculator gives with it.
        assertEquals(53, BattleRun.equip[3]);
        assertEquals(0, BattleRun.equip[7]);
        assertEquals(1, BattleRun.equip[4]);
        assertEquals(BattleRun.equip[6], BattleRun.equip[5]);
        assertTrue(BattleRun.equip[5] > BattleRun.equip[2]);
    }
}
