package com.valvirio.android.finalfantasy.ff1.src.shop;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "spellshop"}) // a sandbox of its own
public class SpellShopTest {
    /**
     * On map 1 the party talks to the spell keeper (12, 10): the field opens the spell shop
     * (ByteTables entry 4, mode 6: spells 33-36). Learn (tab 115), spell 33 (row 118, 100 gil),
     * member 2 (142) and the learn button (139): the spell is in member 2's first row; then back
     * twice and leave.
     */
    @Test(timeout = 180000)
    public void aMemberLearnsTheSpellForItsPrice() throws Exception {
        int[] taps = { 115, 115, 118, 118, 142, 142, 139, 0, 0, 3, 3, 3, 3, 117, 117 };
        String scene = ShopJobTest.talkAndTap(12, 1000, taps,
                () -> GameState.getSharedInstance().saveData.slots[2].attack = 1);
        GameState state = GameState.getInstance();
        assertEquals(400, state.saveData.directory.fileCount);
        assertEquals(33, state.saveData.slots[2].table[0][0]);
        assertEquals("BattleScene", scene);
    }
}
