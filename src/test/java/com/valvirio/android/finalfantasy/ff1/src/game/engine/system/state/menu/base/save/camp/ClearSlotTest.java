package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.event.script.EffectUtils;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile;
import com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.constants.ClearSaveScreen;
import com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.flow.ClearSaveFlow;

import java.nio.file.Files;

import msf.core.ByteCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "menu.clear"}) // a sandbox of its own
public class ClearSlotTest {
    /**
     * The clear save as GameFlow's transform 6 runs it: Yes on the first prompt opens the save menu
     * of type 2, a tap on the empty first slot writes the party there on map 260, the done
     * message's OK ends the screen. That slot loaded from the title's load (CampLauncher.run(1))
     * returns 2, on which GameFlow asks the new game's prompt 2; its confirm (EffectUtils.reset)
     * starts the party at a new game's place, not on map 260.
     */
    @Test(timeout = 120000)
    public void theClearSlotIsWrittenOnMap260AndLoadsAsANewGame() throws Exception {
        MenuTaps taps = new MenuTaps();
        int[] returned = { -1 };
        boolean[] cleared = new boolean[1];
        assertNull(SceneRun.run(() -> {
            ClearSaveFlow.init();
            GameState game = GameState.getInstance();
            game.saveData.directory.fileCount = 900; // the gil
            // A party as the new game names it (the menus draw the names, each ending in 0xFFFF).
            for (int i = 0; i < 4; i++) {
                game.saveData.slots[i].exp = i;
                game.saveData.slots[i].values[0] = 'A' + i;
                for (int j = 1; j < 7; j++) game.saveData.slots[i].values[j] = 0xFFFF;
            }
            ClearSaveScreen clear = new ClearSaveScreen();
            clear.runFade();
            clear.reset();
            cleared[0] = true;
            returned[0] = CampLauncher.run((short) 1);
        }, 2000, frame -> {
            try {
                int menu = MenuTaps.menuState();
                if (menu == 4) taps.tap(frame, 42); // slot row 1
                else if (menu == 16) taps.tap(frame, 0); // the done message's OK
                else taps.tap(frame, menu < 0 && !cleared[0] && frame > 100 ? 48 : -1); // Yes
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }));
        SaveFile file = new SaveFile();
        file.load(new ByteCursor(Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath("SAVE.BIN").toPath()), 0));
        assertTrue(file.slots[0].flag);
        assertEquals(260, file.slots[0].progress.info.x);
        assertEquals(900, file.slots[0].stats.directory.fileCount);
        assertEquals(2, returned[0]);
        GameState game = GameState.getInstance();
        assertEquals(260, game.inventory.info.x);
        EffectUtils.reset(game.inventory);
        assertEquals(0, game.inventory.info.x);
        assertEquals(0, game.inventory.info.extra.header.xOffset);
    }
}
