package com.valvirio.android.finalfantasy.ff1.src.shop;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "gearshop"}) // a sandbox of its own
public class GearShopTest {
    /**
     * On map 1 the party talks to the gear keeper (11, 3): the field opens ByteTables entry 41
     * (mode 3), whose stream's -3 marker makes its first row weapon 53 (WEAPON A, 100 gil). Buy
     * (tab 115), the row (118), the buy button (139): the weapon is in the inventory as kind 2 and
     * its price is taken; then back twice and leave.
     */
    @Test(timeout = 180000)
    public void buysTheWeaponOfTheStreamsWeaponRows() throws Exception {
        int[] taps = { 115, 115, 118, 118, 139, 0, 0, 3, 3, 3, 3, 117, 117 };
        String scene = ShopJobTest.talkAndTap(11, 3, 1000, taps, () -> { });
        GameState state = GameState.getInstance();
        assertEquals(400, state.saveData.directory.fileCount);
        assertEquals(1, state.countItem(2, 53));
        assertEquals(0, state.countItem(1, 53));
        assertEquals("BattleScene", scene);
    }
}
