package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A fight to victory: the party's attacks fell formation 0's two MONSTER A. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "victory"}, shadows = device.DeviceBitmap.class)
public class BattleVictoryTest {
    @Test(timeout = 240000)
    public void victoryAddsExperienceGilAndALevel() throws Exception {
        BattleScene scene = BattleRun.run(0, 30);
        assertEquals(2, scene.phase);
        // 2 x 20 gil; 2 x 40 experience shared by the four, past level 2's line (14).
        assertEquals(40, GameState.getInstance().saveData.directory.fileCount);
        for (CharacterStats member : GameState.getInstance().saveData.slots) {
            assertEquals(20, member.experience);
            // The member's row (the save menu and loadState index four rows by it) stays as set.
            assertEquals(0, member.exp);
            assertEquals(2, member.level);
        }
    }
}
