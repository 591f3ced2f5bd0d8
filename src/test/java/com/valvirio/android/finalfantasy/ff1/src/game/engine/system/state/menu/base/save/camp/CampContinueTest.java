package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valvirio.android.finalfantasy.battle.SaveDataAccessor;
import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.PlayerState;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile;
import com.valvirio.android.finalfantasy.util.checksum.crc.Crc32;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "menu.continue"}) // a sandbox of its own
public class CampContinueTest {
    /**
     * The title's continue row as GameFlow runs it (CampLauncher.run(1), then the field in group
     * 1): a tap on an empty slot is refused and the menu stays; a tap on the saved slot loads its
     * party and place, and the field opens there.
     */
    @Test(timeout = 120000)
    public void theSavedSlotLoadsAndTheFieldOpensThere() throws Exception {
        writeSave();

        int[] returned = new int[] { -1 };
        boolean[] refused = new boolean[1];
        MenuTaps taps = new MenuTaps();
        try {
            Throwable ended = SceneRun.run(() -> {
                // The display control the title leaves on (the field sets none): the map's layers draw.
                com.valvirio.android.finalfantasy.MemoryUtils.refAt0().setShort(0, 0x1d40);
                returned[0] = CampLauncher.run((short) 1);
                new BattleScene(new PlayerState(), returned[0], 260).runFade();
            }, 800, frame -> {
                try {
                    if (MenuTaps.menuState() != 4 || taps.count == 1 && frame < taps.downAt + 40) {
                        taps.tap(frame, -1);
                    } else if (taps.count == 0) {
                        taps.tap(frame, 43); // slot row 2, empty
                    } else {
                        // 40 frames after the empty slot's tap the menu still waits.
                        refused[0] |= taps.count == 1;
                        taps.tap(frame, 42); // slot row 1, saved
                    }
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
            fail("the field ended: " + ended);
        } catch (AssertionError running) {
            assertTrue(running.getMessage(), running.getMessage().contains("event.script.BattleScene.afterPass"));
        }
        assertTrue(refused[0]);
        assertEquals(1, returned[0]);
        GameState game = GameState.getInstance();
        assertEquals(7, game.saveData.slots[0].level);
        assertEquals('D', game.saveData.slots[3].values[0]);
        assertEquals(0, game.inventory.info.x);
        assertEquals(80, game.inventory.info.extra.header.xOffset);
        assertEquals(112, game.inventory.info.extra.header.yOffset);
    }

    /** SAVE.BIN with slot 1 saved (members A-D in rows 0-3, member 0 at level 7, map 0 at 80,112), slots 2-3 empty. */
    static void writeSave() throws Exception {
        SaveFile file = new SaveFile();
        file.slots[0].flag = true;
        for (int i = 0; i < 4; i++) {
            file.slots[0].stats.slots[i].exp = i;
            file.slots[0].stats.slots[i].values[0] = 'A' + i;
            for (int j = 1; j < 7; j++) file.slots[0].stats.slots[i].values[j] = 0xFFFF;
        }
        file.slots[0].stats.slots[0].level = 7;
        file.slots[0].progress.info.extra.header.xOffset = 80;
        file.slots[0].progress.info.extra.header.yOffset = 112;
        // The checksums as the save menu stores them.
        Crc32 crc = new Crc32();
        SaveDataAccessor sums = new SaveDataAccessor(file);
        byte[] bytes = file.header.toBytes();
        crc.update(bytes, bytes.length);
        sums.getCheckInfo().count = crc.getValue();
        for (int i = 0; i < 3; i++) {
            bytes = file.slots[i].toBytes();
            crc.reset();
            crc.update(bytes, bytes.length);
            sums.getCheckInfo().values[i] = crc.getValue();
        }
        File save = RuntimeEnvironment.getApplication().getFileStreamPath("SAVE.BIN");
        save.getParentFile().mkdirs();
        Files.write(save.toPath(), file.toBytes());
    }
}
