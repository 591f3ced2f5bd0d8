package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.PlayerState;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile;
import com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.flow.ClearSaveFlow;

import java.io.File;
import java.nio.file.Files;

import msf.core.ByteCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "menu.save"}) // a sandbox of its own
public class CampSaveTest {
    /**
     * The field's menu as the field opens it (a tap on the party-status button, pending command 0): a tap
     * on the empty first slot saves the party and the place into SAVE.BIN; the done message's OK
     * goes back to the slots, and the close button ends the menu (tapped again while the menu
     * stays: the first tap after the slots are drawn again only focuses it), and the field runs on.
     */
    @Test(timeout = 120000)
    public void aTapOnAnEmptySlotSavesTheParty() throws Exception {
        MenuTaps taps = new MenuTaps();
        boolean[] saved = new boolean[1];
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
            }, 1200, frame -> {
                try {
                    int menu = MenuTaps.menuState();
                    // 16: the done message is up, so the file is written.
                    saved[0] |= menu == 16;
                    if (menu < 0 && !saved[0] && frame > 100 && MenuTaps.current() instanceof BattleScene) {
                        taps.tap(frame, new int[] { 240, 305 }); // the party-status button
                    } else if (menu == 4) {
                        taps.tap(frame, saved[0] ? 3 : 42); // slot row 1, then close
                    } else {
                        taps.tap(frame, menu == 16 ? 0 : -1); // the message's OK
                    }
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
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
}
