package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.PlayerState;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile;
import com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.flow.ClearSaveFlow;
import com.valvirio.android.finalfantasy.layout.LayoutTable;

import java.io.File;
import java.nio.file.Files;

import msf.core.ByteCursor;
import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "menu.save"}) // a sandbox of its own
public class CampSaveTest {
    /**
     * The field's menu as the field opens it (a tap on the party banner, pending command 0): a tap
     * on the empty first slot saves the party and the place into SAVE.BIN; the done message's OK
     * goes back to the slots, and the close button (tapped twice: the first tap after the slot
     * screen is rebuilt only focuses it) ends the menu, and the field runs on.
     */
    @Test(timeout = 120000)
    public void aTapOnAnEmptySlotSavesTheParty() throws Exception {
        // frame, x, y of each tap: the banner, slot row 1 (id 42), OK (id 0), close (id 3) twice.
        int[][] taps = { { 150, 386, 290 }, { 220, 42 }, { 320, 0 }, { 420, 3 }, { 470, 3 } };
        try {
            Throwable ended = SceneRun.run(() -> {
                ClearSaveFlow.init();
                GameState game = GameState.getInstance();
                game.saveData.slots[0].level = 7;
                for (int i = 0; i < 4; i++) {
                    game.saveData.slots[i].exp = i;
                    game.saveData.slots[i].values[0] = 'A' + i;
                    for (int j = 1; j < 7; j++) game.saveData.slots[i].values[j] = 0xFFFF;
                }
                game.inventory.info.extra.header.xOffset = 80;
                game.inventory.info.extra.header.yOffset = 112;
                new BattleScene(new PlayerState(), 0, 260).runFade();
            }, 600, frame -> {
                for (int[] tap : taps) {
                    if (frame == tap[0] || frame == tap[0] + 4) {
                        int[] at = tap.length == 3 ? new int[] { tap[1], tap[2] } : centre(tap[1]);
                        long now = SystemClock.uptimeMillis();
                        MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now,
                                frame == tap[0] ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, at[0], at[1], 0));
                    }
                }
            });
            fail("the field ended: " + ended);
        } catch (AssertionError running) {
            // The field runs on after the menu.
            assertTrue(running.getMessage(), running.getMessage().contains("event.script.BattleScene.afterPass"));
            assertFalse(running.getMessage(), running.getMessage().contains("CampScene"));
        }
        File save = RuntimeEnvironment.getApplication().getFileStreamPath("SAVE.BIN");
        SaveFile file = new SaveFile();
        file.load(new ByteCursor(Files.readAllBytes(save.toPath()), 0));
        assertTrue(file.slots[0].flag);
        assertFalse(file.slots[1].flag);
        assertEquals(7, file.slots[0].stats.slots[0].level);
        assertEquals('B', file.slots[0].stats.slots[1].values[0]);
        assertEquals(80, file.slots[0].progress.info.extra.header.xOffset);
        assertEquals(112, file.slots[0].progress.info.extra.header.yOffset);
    }

    private static int[] centre(int id) {
        com.valvirio.android.finalfantasy.layout.Cell cell = LayoutTable.getRect(id);
        return new int[] { cell.rect.x + cell.rect.width / 2, cell.rect.y + cell.rect.height / 2 };
    }
}
