package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A party of 30 HP a member falls to formation 92, the one map 0's tile (5, 2) rolls (zone 5, the
 * sea's group: TableData's formation 2, MONSTER D).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "defeat"}, shadows = device.DeviceBitmap.class)
public class BattleDefeatTest {
    @Test(timeout = 240000)
    public void allMembersDownEndsTheBattleInDefeat() throws Exception {
        BattleScene scene = BattleRun.run(92, 30);
        // Phase 0: the field's encounter then ends its event (the game's over path).
        assertEquals(0, scene.phase);
        assertEquals(0, GameState.getInstance().saveData.directory.fileCount);
        for (CharacterStats member : GameState.getInstance().saveData.slots) {
            assertEquals(0, member.hp);
            assertEquals(0, member.experience);
        }
    }
}
