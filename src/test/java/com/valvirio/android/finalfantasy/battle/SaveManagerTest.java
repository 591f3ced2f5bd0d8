package com.valvirio.android.finalfantasy.battle;

import static org.junit.Assert.*;

import msf.lib.storage.FileStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SaveManagerTest {
    @Before
    public void setUp() {
        FileStorage.setContext(RuntimeEnvironment.getApplication());
    }

    private static void run(SaveManager io, int slot, byte[] data) {
        io.prepare(slot, data);
        io.begin();
        io.process();
    }

    @Test
    public void writesSaveFileAndReadsItBack() {
        SaveManager io = new SaveManager();
        byte[] data = {1, 2, 3, 4, 5};
        run(io, 1, data);
        assertTrue(io.isIdle());
        assertEquals(0, io.getResult());
        assertEquals(0, io.getSlot());
        run(io, 2, null);
        assertEquals(0, io.getResult());
        assertArrayEquals(data, io.getData());
    }

    @Test
    public void missingFileReadsAsNoDataAndOtherSlotsDoNothing() {
        SaveManager io = new SaveManager();
        run(io, 2, new byte[] {9});
        assertEquals(0, io.getResult());
        assertNull(io.getData());
        byte[] kept = {7};
        run(io, 0, kept);
        assertTrue(io.isIdle());
        assertSame(kept, io.getData());
        assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath("SAVE.BIN").exists());
    }

    @Test
    public void writeThatCannotCreateTheFileReportsTheFailure() {
        // A folder where SAVE.BIN belongs: the file cannot be opened for writing.
        assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("SAVE.BIN").mkdirs());
        SaveManager io = new SaveManager();
        run(io, 1, new byte[] {1, 2, 3});
        assertTrue(io.isIdle());
        assertEquals(-2, io.getResult());
    }
}
