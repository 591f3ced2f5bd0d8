package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each member taps the run command (slot 5) until the run rule lets the party go. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "escape"}, shadows = device.DeviceBitmap.class)
public class BattleEscapeTest {
    @Test(timeout = 240000)
    public void aSuccessfulRunEndsTheBattleForTheField() throws Exception {
        BattleScene scene = BattleRun.run(0, 30, 286);
        // Phase 1: the field's encounter goes on with the map (phase 0 would end its event).
        assertEquals(1, scene.phase);
        assertEquals(0, GameState.getInstance().saveData.directory.fileCount);
        assertEquals(0, GameState.getInstance().saveData.slots[0].experience);
    }
}
