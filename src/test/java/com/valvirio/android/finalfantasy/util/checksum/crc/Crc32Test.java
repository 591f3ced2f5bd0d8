package com.valvirio.android.finalfantasy.util.checksum.crc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class Crc32Test {
    @Test
    public void checksumOfSaveBytesCatchesAChangedByteAndResetStartsOver() {
        byte[] save = new byte[64];
        for (int i = 0; i < save.length; i++) save[i] = (byte) (i * 37);
        Crc32 crc = new Crc32();
        crc.update(save, save.length);
        int written = crc.getValue();

        save[10] ^= 1;
        crc.reset();
        crc.update(save, save.length);
        assertNotEquals(written, crc.getValue());

        save[10] ^= 1;
        crc.reset();
        crc.update(save, save.length);
        assertEquals(written, crc.getValue());
    }
}
