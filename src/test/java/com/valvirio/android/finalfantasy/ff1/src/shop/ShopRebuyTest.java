package com.valvirio.android.finalfantasy.ff1.src.shop;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "shoprebuy"}) // a sandbox of its own
public class ShopRebuyTest {
    /**
     * In the item shop (ShopJobTest), after a purchase the shop stays in the quantity window of the
     * item bought (quantity 1), so a second confirm buys one more of it.
     */
    @Test(timeout = 180000)
    public void buysTheSameItemAgainFromItsQuantityWindow() throws Exception {
        int[] taps = { 115, 115, 118, 118, 139, 0, 0, 139, 0, 0 };
        ShopJobTest.talkAndTap(10, 600, taps, () -> { });
        GameState state = GameState.getInstance();
        assertEquals(500 - 50 - 50, state.saveData.directory.fileCount);
        assertEquals(2, state.countItem(1, 1));
    }
}
