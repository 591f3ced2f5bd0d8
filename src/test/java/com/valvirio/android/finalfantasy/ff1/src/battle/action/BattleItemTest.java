package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Member 0 (10 of 30 HP) uses a POTION (item 1, action 103: 100 HP) from the item list on itself. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "item"}, shadows = device.DeviceBitmap.class)
public class BattleItemTest {
    @Test(timeout = 240000)
    public void aPotionPickedFromTheListRestoresHpAndIsUsedUp() throws Exception {
        BattleScene scene = BattleRun.item();
        assertEquals(2, scene.phase);
        // 10 HP + 100, capped at the member's 30; two potions owned, one left.
        assertEquals(30, BattleRun.potion[1]);
        assertEquals(2, BattleRun.potion[2]);
        assertEquals(1, BattleRun.potion[3]);
    }
}
