package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Member 0 wearing ARMOR A (armour 23, action 104: one enemy, 25 damage) uses it from the item command's equipment list. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "item"}, shadows = device.DeviceBitmap.class)
public class BattleGearTest {
    @Test(timeout = 240000)
    public void aWornPiecesActionStrikesAnEnemy() throws Exception {
        BattleScene scene = BattleRun.gear(3);
        assertEquals(2, scene.phase);
        // The shield slot's action on an enemy (units 4 up): at least its 25 damage, the enemy's HP down by it.
        assertEquals(104, BattleRun.gear[0]);
        assertTrue(BattleRun.gear[1] >= 4);
        assertTrue(BattleRun.gear[2] >= 25);
        assertEquals(Math.max(0, BattleRun.gear[3] - BattleRun.gear[2]), BattleRun.gear[4]);
    }
}
