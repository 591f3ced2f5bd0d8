package com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valvirio.android.finalfantasy.battle.SaveDataAccessor;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile;

import device.GlDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import msf.core.ByteCursor;
import msf.lib.MActivityGL;
import msf.lib.disp.MCanvasGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start's save check (ClearSaveFlow.init, run by main.onLoad) on a SAVE.BIN that is broken. */
@RunWith(RobolectricTestRunner.class)
public class ClearSaveFlowTest {
    @Test
    public void brokenSaveIsReplacedByAnEmptyOneAtTheStart() throws Exception {
        // Slot 0 is flagged but its stored checksum (0) does not match its bytes.
        SaveFile broken = new SaveFile();
        broken.slots[0].flag = true;
        broken.slots[0].stats.directory.fileCount = 900;
        File save = RuntimeEnvironment.getApplication().getFileStreamPath("SAVE.BIN");
        Files.write(save.toPath(), broken.toBytes());
        byte[] before = Files.readAllBytes(save.toPath());

        GlDevice device = new GlDevice();
        Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup();
        MCanvasGL canvas = MActivityGL.getCanvas();
        canvas.layout(0, 0, 480, 320);
        canvas.onSurfaceCreated(device.gl, null);
        canvas.onSurfaceChanged(device.gl, 480, 320);
        for (int frame = 0; frame < 1000 && Arrays.equals(before, Files.readAllBytes(save.toPath())); frame++) {
            for (int wait = 0; wait < 5000 && shadowOf(Looper.getMainLooper()).isIdle(); wait++) {
                Thread.sleep(1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            canvas.onDrawFrame(device.gl);
        }

        SaveFile written = new SaveFile();
        written.load(new ByteCursor(Files.readAllBytes(save.toPath()), 0));
        assertFalse(written.slots[0].flag);
        assertEquals(0, written.slots[0].stats.directory.fileCount);
        // The new file carries its header checksum, so the next start keeps it.
        assertFalse(new SaveDataAccessor(written).verify());
    }
}
