package com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valvirio.android.finalfantasy.battle.SaveDataAccessor;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile;
import com.valvirio.android.finalfantasy.util.checksum.crc.Crc32;

import device.GlDevice;

import java.io.File;
import java.nio.file.Files;

import msf.core.ByteCursor;
import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start's save check, ClearSaveFlow.init as main.onLoad runs it, on the SAVE.BIN it finds. */
@RunWith(RobolectricTestRunner.class)
public class ClearSaveFlowTest {
    private File save;

    /** Starts the game up to onCreateGL, writes SAVE.BIN, runs the check on a game thread. */
    private boolean check(SaveFile found) throws Exception {
        GlDevice device = new GlDevice();
        main activity = Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup().get();
        MActivityGL.getCanvas().layout(0, 0, 480, 320);
        activity.onCreateGL(activity, device.gl);
        activity.onSurfaceChanged(device.gl, 480, 320);
        GameState.ensureInstance();
        GameState.getInstance().stepCount = 0;
        save = activity.getFileStreamPath("SAVE.BIN");
        Files.write(save.toPath(), found.toBytes());
        boolean[] recovered = new boolean[1];
        Thread game = new Thread(() -> {
            try {
                recovered[0] = ClearSaveFlow.init();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        game.start();
        // Each frame the flow asks for is drawn.
        for (int frame = 0; frame < 1000 && game.isAlive(); frame++) {
            game.join(1);
            shadowOf(Looper.getMainLooper()).idle();
            MActivityGL.getCanvas().onDrawFrame(device.gl);
        }
        assertFalse(game.isAlive());
        return recovered[0];
    }

    @Test
    public void brokenSaveIsReplacedByAnEmptyOne() throws Exception {
        // Slot 0 is flagged but its stored checksum (0) does not match its bytes.
        SaveFile broken = new SaveFile();
        broken.slots[0].flag = true;
        broken.slots[0].stats.directory.fileCount = 900;
        check(broken);
        SaveFile written = new SaveFile();
        written.load(new ByteCursor(Files.readAllBytes(save.toPath()), 0));
        assertFalse(written.slots[0].flag);
        assertEquals(0, written.slots[0].stats.directory.fileCount);
        // The new file carries its header checksum, so the next start keeps it.
        assertFalse(new SaveDataAccessor(written).verify());
    }

    @Test
    public void soundSaveIsKeptAndItsStepCountRecovered() throws Exception {
        SaveFile sound = new SaveFile();
        sound.header.setVersion((byte) 3);
        Crc32 crc = new Crc32();
        byte[] header = sound.header.toBytes();
        crc.reset();
        crc.update(header, header.length);
        sound.counters.count = crc.getValue();
        assertTrue(check(sound));
        assertEquals(3, GameState.getInstance().stepCount);
        assertArrayEquals(sound.toBytes(), Files.readAllBytes(save.toPath()));
    }
}
