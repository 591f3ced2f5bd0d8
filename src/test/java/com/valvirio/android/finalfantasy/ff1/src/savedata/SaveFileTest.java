package com.valvirio.android.finalfantasy.ff1.src.savedata;

import static org.junit.Assert.*;

import com.valvirio.android.finalfantasy.battle.SaveDataAccessor;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.util.checksum.crc.Crc32;

import msf.core.ByteCursor;

import org.junit.Test;

public class SaveFileTest {
    /** A party saved in slot 1 reads back member by member from the file's bytes. */
    @Test
    public void savedSlotReadsBack() {
        SaveFile file = new SaveFile();
        SaveSlot slot = file.slots[1];
        slot.flag = true;
        CharacterStats member = slot.stats.slots[2];
        member.values[0] = 0x41;
        member.values[6] = 0xFFFF;
        member.level = 7;
        member.hp = 321;
        member.weapon = 5;
        member.table[3][1] = 2;
        slot.stats.directory.fileCount = 500;
        slot.stats.record.subcategory = 0x21;
        slot.progress.info.x = 12;

        SaveFile back = new SaveFile();
        back.load(new ByteCursor(file.toBytes(), 0));

        SaveSlot read = back.slots[1];
        assertTrue(read.flag);
        assertFalse(back.slots[0].flag);
        CharacterStats got = read.stats.slots[2];
        assertEquals(0x41, got.values[0]);
        assertEquals(0xFFFF, got.values[6]);
        assertEquals(7, got.level);
        assertEquals(321, got.hp);
        assertEquals(5, got.weapon);
        assertEquals(2, got.table[3][1]);
        assertEquals(500, read.stats.directory.fileCount);
        assertEquals(0x21, read.stats.record.subcategory);
        assertEquals(12, read.progress.info.x);
    }

    /** verify reports a flagged slot whose bytes no longer match its stored checksum. */
    @Test
    public void changedSlotIsReportedBroken() {
        SaveFile file = new SaveFile();
        SaveSlot slot = file.slots[0];
        slot.flag = true;
        slot.stats.slots[0].level = 3;
        Crc32 crc = new Crc32();
        byte[] headerBytes = file.header.toBytes();
        crc.update(headerBytes, headerBytes.length);
        file.counters.count = crc.getValue();
        crc.reset();
        byte[] slotBytes = slot.toBytes();
        crc.update(slotBytes, slotBytes.length);
        file.counters.values[0] = crc.getValue();
        SaveDataAccessor accessor = new SaveDataAccessor(file);
        assertFalse(accessor.verify());

        slot.stats.slots[0].level = 4;
        assertTrue(accessor.verify());
    }
}
