package com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valvirio.android.finalfantasy.battle.SaveDataAccessor;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile;

import device.GlDevice;

import java.io.File;
import java.nio.file.Files;

import msf.core.ByteCursor;
import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start's save check, ClearSaveFlow.init as main.onLoad runs it, on a broken SAVE.BIN. */
@RunWith(RobolectricTestRunner.class)
public class ClearSaveFlowTest {
    @Test
    public void brokenSaveIsReplacedByAnEmptyOne() throws Exception {
        GlDevice device = new GlDevice();
        main activity = Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup().get();
        MActivityGL.getCanvas().layout(0, 0, 480, 320);
        activity.onCreateGL(activity, device.gl);
        activity.onSurfaceChanged(device.gl, 480, 320);
        GameState.ensureInstance();
        // Slot 0 is flagged but its stored checksum (0) does not match its bytes.
        SaveFile broken = new SaveFile();
        broken.slots[0].flag = true;
        broken.slots[0].stats.directory.fileCount = 900;
        File save = activity.getFileStreamPath("SAVE.BIN");
        Files.write(save.toPath(), broken.toBytes());

        // The flow runs on the game's thread; each frame it asks for is drawn.
        Thread game = new Thread(() -> {
            try {
                ClearSaveFlow.init();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        game.start();
        for (int frame = 0; frame < 1000 && game.isAlive(); frame++) {
            game.join(1);
            shadowOf(Looper.getMainLooper()).idle();
            MActivityGL.getCanvas().onDrawFrame(device.gl);
        }
        assertFalse(game.isAlive());

        SaveFile written = new SaveFile();
        written.load(new ByteCursor(Files.readAllBytes(save.toPath()), 0));
        assertFalse(written.slots[0].flag);
        assertEquals(0, written.slots[0].stats.directory.fileCount);
        // The new file carries its header checksum, so the next start keeps it.
        assertFalse(new SaveDataAccessor(written).verify());
    }
}
