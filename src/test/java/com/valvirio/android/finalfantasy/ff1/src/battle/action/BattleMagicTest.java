package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Member 0 casts its spell (action 33: 5 MP) from the magic list on formation 0's MONSTER A. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "magic"}, shadows = device.DeviceBitmap.class)
public class BattleMagicTest {
    @Test(timeout = 240000)
    public void aSpellPickedFromTheListIsCastAndSpendsItsMp() throws Exception {
        BattleScene scene = BattleRun.magic(0, 10);
        assertEquals(2, scene.phase);
        assertEquals(33, BattleRun.spellPicked);
        // One cast a round while the MP lasts (10: two casts), the MP left goes back to the member.
        assertEquals(0, GameState.getInstance().saveData.slots[0].mp);
    }
}
