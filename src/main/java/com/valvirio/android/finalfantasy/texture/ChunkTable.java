package com.valvirio.android.finalfantasy.texture;

import msf.core.ByteCursor;

/**
 * Index over one loaded buffer: a record table of 16-byte records and an entry table of 24-byte
 * entries, each pointing at data in the same buffer. load() adds each entry block's own cursor
 * offset to the offset fields inside the block, and unload() subtracts it again.
 */
public final class ChunkTable
{
    private ByteCursor  buffer      = null;
    /**
     * -1 until load() runs and 0 after unload(); the lookups loop over these counts.
     */
    private int         recordCount = -1;
    private int         entryCount  = -1;
    private ByteCursor  records     = null;
    private ByteCursor  entries     = null;

    /* Table entry (24 bytes):
     *   0x00 offset of the entry data in the buffer
     *   0x14 id
     *
     * Entry data in the buffer starts with a count followed by that many
     * 4-byte offsets, padded to 16 bytes. The block after it holds:
     *   0x0C count of the 4-byte offset list
     *   0x10 count of the 16-byte item array
     *   0x14 id
     *   0x18 offset of the 4-byte offset list
     *   0x1C offset of the 16-byte item array
     */

    private ByteCursor getEntry(int index)
    {
        // Returns null for an index outside 0..entryCount-1. The result points at the block after
        // the entry's offset table.
        ByteCursor result = null;

        if (index >= 0 && index < this.entryCount)
        {
            ByteCursor entryCursor = new ByteCursor(this.entries);
            // Entries are 0x18 bytes apart, counted from the start of the entry rows.
            entryCursor.advance(index * 0x18);

            ByteCursor bufferCursor = new ByteCursor(this.buffer);
            int bufferOffset = entryCursor.getInt(0x00);
            bufferCursor.advance(bufferOffset);

            /* Skip past the offset table: count plus 4-byte entries, aligned to 16. */
            int count = bufferCursor.getInt(0x00);
            // The table is the count word plus count 4-byte offsets, rounded up to 16 bytes: count
            // 3 gives 16, and count 4 gives 20, which rounds to 32.
            int sto = alignTo16((count * 4) + 4);

            result = new ByteCursor(bufferCursor);
            result.advance(sto);
        }

        return result;
    }

    private static int alignTo16(int value)
    {
        // Rounds up to the next multiple of 16: 0 stays 0, 16 stays 16, and 20 becomes 35 - 3 =
        // 32.
        return value + 0x10 - 1 - (value + 0x10 - 1) % 0x10;
    }

    /**
     * Given a chunkId and an index, returns the 4-byte element at that index
     * in the entry's offset table, or -1 if not found / index out of range.
     *
     * Must only be called after load().
     */
    public final int getSubOffset(int chunkId, int index)
    {
        int result = -1;

        ByteCursor entryCursor = new ByteCursor(this.entries);
        int i;
        // Linear scan over the id at 0x14 of each table entry; with duplicate ids the first one
        // wins.
        for (i = 0; i < this.entryCount; ++i)
        {
            if (entryCursor.getInt(0x14) != chunkId)
                entryCursor.advance(0x18);
            else
                break;
        }

        // i equal to entryCount means no id matched, and entryCursor has run past the last entry.
        if (i != this.entryCount)
        {
            ByteCursor bufferCursor = new ByteCursor(this.buffer);
            bufferCursor.advance(entryCursor.getInt(0x00));

            int subCount = bufferCursor.getInt(0x00);
            // Index 0 reads the int at byte 4, just past the count.
            if (index >= 0 && index < subCount)
            {
                /* Element 0 holds the count; the offsets follow it. */
                result = bufferCursor.getInt((index + 1) * 4);
            }
        }

        return result;
    }
    /**
     * Record index -> ByteCursor at record data.
     */
    public final ByteCursor getRecord(int index)
    {
        ByteCursor result = null;

        if (index >= 0 && index < this.recordCount)
        {
            ByteCursor recordCursor = new ByteCursor(this.records);
            // Records are 16 bytes apart. The data offset is at 0x00, and the value read by
            // getRecordSize() is at 0x04.
            recordCursor.advance(index * 0x10);

            ByteCursor bufferCursor = new ByteCursor(this.buffer);
            int recordOffset = recordCursor.getInt(0x00);
            bufferCursor.advance(recordOffset);

            result = new ByteCursor(bufferCursor);
        }

        return result;
    }

    /**
     * Rebases the offsets patched by load() on all entries,
     * then clears all state.
     */
    public final void unload()
    {
        // Only a loaded table is rebased. Since buffer is cleared at the end, a second call does
        // nothing.
        if (this.buffer != null)
        {
            int i;
            for (i = 0; i < this.entryCount; ++i)
            {
                // getEntry() reads only the count in front of the block, which load() does not
                // change, so it finds the same blocks load() patched.
                ByteCursor entryCursor = getEntry(i);

                /* id -= base */
                entryCursor.setInt(0x14, entryCursor.getInt(0x14) - entryCursor.getOffset());

                /* Offset list entries */
                int field3 = entryCursor.getInt(0x0C);
                ByteCursor listCursor = new ByteCursor(entryCursor);
                // The list is walked using 0x18 while it still holds the value load() stored,
                // before 0x18 itself is restored below.
                listCursor.setOffset(entryCursor.getInt(0x18));
                int j;
                for (j = 0; j < field3; ++j)
                {
                    listCursor.setInt(0x00, listCursor.getInt(0x00) - entryCursor.getOffset());
                    listCursor.advance(0x04);
                }

                /* Offset list field itself */
                entryCursor.setInt(0x18, entryCursor.getInt(0x18) - entryCursor.getOffset());

                /* Item array entries */
                int field4 = entryCursor.getInt(0x10);
                listCursor = new ByteCursor(entryCursor);
                // 0x1C is used here as load() left it, before it is written below.
                listCursor.setOffset(entryCursor.getInt(0x1C));
                for (j = 0; j < field4; ++j)
                {
                    listCursor.setInt(0x00, listCursor.getInt(0x00) - entryCursor.getOffset());
                    listCursor.advance(0x10);
                }

                /* Item array field itself (removes the base) */
                entryCursor.setInt(0x1C, entryCursor.getInt(0x1C) - entryCursor.getOffset());
            }

            // Counts go to 0, not back to -1.
            this.entryCount  = 0;
            this.entries     = null;
            this.recordCount = 0;
            this.records     = null;
            this.buffer      = null;
        }
    }

    public final boolean load(ByteCursor data)
    {
        // On a magic mismatch nothing is changed and false is returned.
        boolean result = false;

        /* Check magic: 0x414E4140 */
        if (data.getInt(0x00) == 0x414E4140)
        {
            this.buffer = new ByteCursor(data);

            ByteCursor temp = new ByteCursor(data);
            // The header word at 0x04 is the record table offset and 0x08 is the entry table
            // offset. Each table begins with its count, and its rows start 0x10 after.
            temp.advance(data.getInt(0x04));

            this.recordCount = temp.getInt(0x00);
            this.records     = new ByteCursor(temp);
            this.records.advance(0x10);

            temp = new ByteCursor(data);
            temp.advance(data.getInt(0x08));
            this.entryCount = temp.getInt(0x00);
            this.entries    = new ByteCursor(temp);
            this.entries.advance(0x10);

            int i;
            for (i = 0; i < this.entryCount; ++i)
            {
                ByteCursor entryCursor = getEntry(i);

                /* Rebase id (0x14) and offset list field (0x18) */
                entryCursor.setInt(0x14, entryCursor.getInt(0x14) + entryCursor.getOffset());
                // 0x18 must be rebased before it is used as the list position just below.
                entryCursor.setInt(0x18, entryCursor.getInt(0x18) + entryCursor.getOffset());

                /* Rebase each 4-byte offset of the list */
                int field3 = entryCursor.getInt(0x0C);
                temp = new ByteCursor(entryCursor);
                // The rebased 0x18 value is used as the list position.
                temp.setOffset(entryCursor.getInt(0x18));
                int j;
                for (j = 0; j < field3; ++j)
                {
                    int subOffset = temp.getInt(0x00);
                    temp.setInt(0x00, subOffset + entryCursor.getOffset());
                    temp.advance(0x04);
                }

                /* Rebase item array field (0x1C) */
                entryCursor.setInt(0x1C, entryCursor.getInt(0x1C) + entryCursor.getOffset());

                /* Rebase the first int of each 16-byte item */
                int field4 = entryCursor.getInt(0x10);
                // 0x1C was rebased above, so it is used as the item array position. Only the first
                // int of each 16-byte item changes.
                temp = new ByteCursor(entryCursor);
                temp.setOffset(entryCursor.getInt(0x1C));
                for (j = 0; j < field4; ++j)
                {
                    int offset = temp.getInt(0x00);
                    temp.setInt(0x00, offset + entryCursor.getOffset());
                    temp.advance(0x10);
                }
            }

            result = true;
        }

        return result;
    }

    /**
     * Record index -> int at offset 4 of the record header.
     * Returns -1 if index is out of range.
     */
    public final int getRecordSize(int index)
    {
        int result = -1;

        if (index >= 0 && index < this.recordCount)
        {
            ByteCursor recordCursor = new ByteCursor(this.records);
            recordCursor.advance(index * 0x10);

           // Returns the second int of the record row itself; the buffer is not read.
           result = recordCursor.getInt(0x04);
        }

        return result;
    }

    /**
     *  getEntryData: finds the entry with the given id and returns a cursor to its data. Returns null if ID not found.
     */
    public final ByteCursor getEntryData(int chunkId)
    {
        ByteCursor result = null;

        ByteCursor entryCursor = new ByteCursor(this.entries);
        int i;
        for (i = 0; i < this.entryCount; ++i)
        {
            if (entryCursor.getInt(0x14) != chunkId)
                entryCursor.advance(0x18);
            else
                break;
        }

        if (i != this.entryCount)
        {
            ByteCursor bufferCursor = new ByteCursor(this.buffer);
            bufferCursor.advance(entryCursor.getInt(0x00));

            int count = bufferCursor.getInt(0x00);
            // Same skip as getEntry(); count << 2 is count * 4.
            int sto = alignTo16((count << 2) + 4);

            result = new ByteCursor(bufferCursor);
            result.advance(sto);
        }

        return result;
    }

    public final int getRecordCount()
    {
        return this.recordCount;
    }

    /**
     * Number of 4-byte offsets in the list of the entry with this id (the count getSubOffset
     * checks its index against), or -1 if no entry has the id.
     */
    public final int getEntryOffset(int chunkId)
    {
        ByteCursor entryCursor = new ByteCursor(this.entries);
        for (int i = 0; i < this.entryCount; ++i)
        {
            if (entryCursor.getInt(0x14) == chunkId)
            {
                ByteCursor bufferCursor = new ByteCursor(this.buffer);
                bufferCursor.advance(entryCursor.getInt(0x00));
                return bufferCursor.getInt(0x00);
            }
            entryCursor.advance(0x18);
        }
        return -1;
    }
}
