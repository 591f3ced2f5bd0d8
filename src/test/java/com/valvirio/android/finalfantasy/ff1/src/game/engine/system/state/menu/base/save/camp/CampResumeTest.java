package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valvirio.android.finalfantasy.battle.GameStateManager;
import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.audio.script.ScriptLoader;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.flow.ClearSaveFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "menu.resume"}) // a sandbox of its own
public class CampResumeTest {
    /**
     * A step on the field backs the game up; leaving the activity writes it (main.onSuspend's
     * writeInterruptData); the next start's title offers it (ScriptLoader's third flag) and
     * GameFlow's case 8 (loadState) puts that party and place back.
     */
    @Test(timeout = 120000)
    public void theGameLeftAfterAStepIsResumed() throws Exception {
        int[] offered = new int[1];
        int[] resumed = new int[1];
        assertNull(SceneRun.run(() -> {
            ClearSaveFlow.init();
            GameState game = GameState.getInstance();
            for (int i = 0; i < 4; i++) {
                game.saveData.slots[i].exp = i;
                game.saveData.slots[i].values[0] = 'A' + i;
                for (int j = 1; j < 7; j++) game.saveData.slots[i].values[j] = 0xFFFF;
            }
            game.saveData.slots[0].level = 9;
            game.inventory.info.extra.header.yOffset = 32;
            game.onStep();
            GameContext.getInstance().getPendingData().writeInterruptData();
            game.saveData.slots[0].level = 1;
            ScriptLoader.load(new int[1], new int[1], offered);
            resumed[0] = GameStateManager.loadState();
        }, 400));
        assertEquals(1, offered[0]);
        assertEquals(1, resumed[0]);
        assertEquals(9, GameState.getInstance().saveData.slots[0].level);
        assertEquals(32, GameState.getInstance().inventory.info.extra.header.yOffset);
    }
}
