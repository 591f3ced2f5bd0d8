package com.valvirio.android.finalfantasy.ff1.src.savedata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valvirio.android.finalfantasy.util.checksum.crc.Crc32;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class SaveSlotTest {
    private static int crc(byte[] data) {
        Crc32 crc = new Crc32();
        crc.reset();
        crc.update(data, data.length);
        return crc.getValue();
    }

    @Test
    public void slotReadsBackWhatItWroteWithTheSameChecksum() throws Exception {
        SaveSlot saved = new SaveSlot();
        saved.flag = true;
        saved.stats.slots[0].name = "ARC";
        saved.stats.slots[0].level = 12;
        saved.stats.slots[0].hp = 230;
        saved.stats.slots[0].exp = 2;
        saved.stats.slots[0].experience = 345;
        saved.stats.slots[1].name = "";
        saved.stats.directory.fileCount = 4321;
        saved.stats.flags.values[202] = 7;
        saved.progress.info.x = 33;
        saved.progress.slots[37].value = -5;
        saved.progress.inventory.slots[63].y = 9;
        saved.progress.inventory.count = 2;
        byte[] written = saved.toBytes();

        SaveSlot loaded = new SaveSlot();
        loaded.read(new DataInputStream(new ByteArrayInputStream(written)));

        assertArrayEquals(written, loaded.toBytes());
        assertEquals(crc(written), crc(loaded.toBytes()));
        assertEquals("ARC", loaded.stats.slots[0].name);
        assertEquals(4321, loaded.stats.directory.fileCount);
        // The member's row and its experience are two values.
        assertEquals(2, loaded.stats.slots[0].exp);
        assertEquals(345, loaded.stats.slots[0].experience);
        assertEquals(-5, loaded.progress.slots[37].value);
        // An empty name is written as length 0 and comes back as no name.
        assertNull(loaded.stats.slots[1].name);
    }
}
