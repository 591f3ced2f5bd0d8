package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Formation 3 (MONSTER E, whose first action is 27 damage to every member) against a party of 90
 * HP a member, member 0 at 10: member 0 falls, the party wins, and member 0's save entry keeps it
 * down (status 1) with HP 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "status"}, shadows = device.DeviceBitmap.class)
public class BattleStatusTest {
    @Test(timeout = 240000)
    public void aMemberWhoFellStaysDownAfterTheBattle() throws Exception {
        BattleRun.before = () -> GameState.getInstance().saveData.slots[0].hp = 10;
        try {
            assertEquals(2, BattleRun.run(3, 90).phase);
        } finally {
            BattleRun.before = null;
        }
        CharacterStats member = GameState.getInstance().saveData.slots[0];
        assertEquals(0, member.hp);
        assertEquals(1, member.status);
    }
}
