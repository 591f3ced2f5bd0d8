/*
 * Keeps a static, hash-sorted table of archive entries and runs a queue of up to 32 named loads
 * into caller buffers. init reads the table from the archive into shared static fields, and lookup
 * maps a name to its offset and sizes by hashing the upper-cased name and searching that table.
 * enqueue links a request onto the queue. Each update call moves the front request through seek,
 * read and, for packed data, a hand-off to inflation, and returns when it must wait or fails. A
 * finished entry stays in state 3 until release frees its slot.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants;

import com.valvirio.android.finalfantasy.texture.AssetReader;

import java.io.IOException;

import msf.core.ByteCursor;

public final class EffectLoader {
    /**
     * entryCount and infos are static, so every instance shares them, and the constructor resets
     * both until init reloads them.
     */
    private static int entryCount;
    private static EffectInfo[] infos;
    /**
     * Fixed pool of 32 queue slots. state is 0 free, 1 queued, 2 waiting on inflation and 3 done,
     * and next links the queued slots in order.
     */
    private LoadEntry[] entries;
    /**
     * Index of the front queued entry, or -1 when the queue is empty; tail is the last entry and
     * pending counts the unfinished ones.
     */
    private int current;
    private int pending;
    private AssetReader reader;
    private int result;
    private int tail;
    /**
     * Step of update's state machine, kept between calls so that a wait or a failure resumes at
     * the same step.
     */
    private int phase = 0;

    public EffectLoader() {
        this.entries = new LoadEntry[32];
        this.pending = 0;
        this.current = -1;
        this.tail = -1;
        for (int i = 0; i < this.entries.length; i++) {
            this.entries[i] = new LoadEntry();
            this.entries[i].size = 0;
            this.entries[i].unpackedSize = 0;
            this.entries[i].length = 0;
            this.entries[i].cursor = null;
            this.entries[i].next = -1;
            this.entries[i].state = 0;
            this.entries[i].handle = -1;
        }
        this.reader = new AssetReader();
        infos = null;
        entryCount = 0;
    }

    /**
     * The hash is the plain sum of the upper-cased name's bytes, so names with the same bytes in
     * any order collide; for "AB" it is 65 + 66 = 131. An empty name sums to 0 and is mapped to 1.
     * The upper-cased name is returned through out[0] so the caller can match it against the table
     * names.
     */
    public static int hash(String name, String[] out) {
        out[0] = name.toUpperCase();
        byte[] src = out[0].getBytes();
        int len = src.length;
        byte[] buf = new byte[(len + 5)];
        for (int i = 0; i < len; i++) {
            buf[i] = src[i];
        }
        buf[len] = (byte) 0;
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += buf[i] & 255;
        }
        return sum == 0 ? 1 : sum;
    }

    /**
     * The binary search requires entries[0..count) sorted by ascending hash. After a hit it walks
     * back to the first equal hash, then forward comparing names, and returns null when that run
     * of the hash holds no such name.
     */
    private static EffectInfo find(String name, int hash, int count, EffectInfo[] entries) {
        int mid = 0;
        int low = 0;
        int high = count - 1;
        while (low <= high) {
            mid = (low + high) / 2;
            if (entries[mid].hash > hash) {
                high = mid - 1;
                continue;
            } else if (entries[mid].hash >= hash) {
                break;
            } else {
                low = mid + 1;
            }
        }
        // If the loop ended without a match, mid is the last probe and its hash differs, so a
        // missing hash is caught here.
        if (entries[mid].hash != hash) {
            return null;
        }
        // several names can share a hash, so step back to the first of them
        while (mid > 0 && entries[mid - 1].hash == hash) {
            mid--;
        }
        // Names are compared exactly, and lookup passes the upper-cased form, so stored names must
        // be in that case to be found.
        while (!name.equals(entries[mid].name)) {
            mid++;
            if (mid >= count || entries[mid].hash != hash) {
                return null;
            }
        }
        return entries[mid];
    }

    /**
     * Builds a temporary table from a buffer laid out like the archive: the entry count as an int
     * at 0, then 36-byte entries from offset 16. The caller supplies the hash, as lookup does with
     * hash.
     */
    public static EffectInfo findEntry(String name, int hash, ByteCursor data) {
        ByteCursor tmp = new ByteCursor(data);
        tmp.advance(16);
        int count = data.getInt(0);
        EffectInfo[] entries = new EffectInfo[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new EffectInfo(tmp);
            tmp.advance(36);
        }
        return find(name, hash, count, entries);
    }

    /**
     * Returns the packed size and writes the offset and the unpacked size. All three are 0 when
     * the name is absent. It reads the static table, so init must have run first.
     */
    public static int lookup(String name, int[] outOffset, int[] outSize) {
        String[] upper = new String[1];
        int nameHash = hash(name, upper);
        EffectInfo entry = find(upper[0], nameHash, entryCount, infos);
        outOffset[0] = entry != null ? entry.offset : 0;
        outSize[0] = entry != null ? entry.unpackedSize : 0;
        return entry != null ? entry.size : 0;
    }

    /**
     * Reads the 16-byte header for the entry count, then that many 36-byte entries in file order;
     * that order must already be by hash for find to work.
     */
    public final void init() {
        this.reader.open("ff1psp.bin");
        byte[] headerBuf = new byte[16];
        this.reader.read(headerBuf, 0, 16);
        FileHeader header = new FileHeader(headerBuf);
        entryCount = header.count;
        infos = new EffectInfo[header.count];
        byte[] infoBuf = new byte[36];
        for (int i = 0; i < header.count; i++) {
            this.reader.read(infoBuf, 0, 36);
            infos[i] = new EffectInfo(infoBuf);
        }
        this.reader.close();
    }

    /**
     * Takes the lowest free slot, fills it and appends it to the chain; the first request also
     * becomes current. buf is the destination and bufLen its full length, which update uses to
     * place packed data at the buffer's end. Returns the slot id for release.
     */
    public final int enqueue(String name, ByteCursor buf, int bufLen) {
        int id = -1;
        int i = 0;
        while (i < this.entries.length) {
            if (this.entries[i].state != 0) {
                i++;
            } else {
                id = i;
                break;
            }
        }
        LoadEntry e = this.entries[id];
        e.name = name;
        e.length = bufLen;
        e.cursor = buf;
        e.next = -1;
        e.state = 1;
        if (this.current < 0) {
            this.current = id;
        }
        if (this.tail >= 0) {
            this.entries[this.tail].next = id;
        }
        this.tail = id;
        this.pending++;
        return id;
    }

    // phases: 0 idle, 1 seek, 2 check seek, 3 read, 4 check read, 5 wait for inflation
    public final void update() throws IOException {
        // One call can finish several unpacked entries in a row. It returns on an empty queue, a
        // wait for inflation or a failure.
        boolean exit = false;
        boolean failed = false;
        int[] unpackedOut = new int[1];
        int[] offsetOut = new int[1];
        while (!exit) {
            switch (this.phase) {
                case 0:
                    if (this.pending > 0) {
                        this.phase = 1;
                        String.valueOf(new StringBuilder("appli FFLoader m_phase=").append(this.phase));
                        break;
                    }
                    exit = true;
                    break;
                case 1:
                    LoadEntry seekEntry = this.entries[this.current];
                    // Sizes come from the table lookup, and a name missing from it gives 0 for
                    // both; the file is then opened by the entry's own name.
                    seekEntry.size = lookup(seekEntry.name, offsetOut, unpackedOut);
                    seekEntry.unpackedSize = unpackedOut[0];
                    boolean ok = this.reader.open(seekEntry.name);
                    if (ok) {
                        failed = false;
                    } else {
                        String.valueOf(new StringBuilder("Loader SEEK ERROR result=").append(ok));
                        failed = true;
                    }
                    this.phase = 2;
                    String.valueOf(new StringBuilder("appli FFLoader m_phase=").append(this.phase));
                    // fall through
                case 2:
                    // nothing reports a status here, so the result stays zero
                    this.result = 0;
                    if (failed) {
                        // A failed open goes back to phase 1 and returns, so the next update
                        // retries the same entry from the seek.
                        this.phase = 1;
                        exit = true;
                        break;
                    } else if (this.result < 0) {
                        this.phase = 1;
                        exit = true;
                        break;
                    } else {
                        this.phase = 3;
                        String.valueOf(new StringBuilder("appli FFLoader m_phase=").append(this.phase));
                    }
                    // fall through
                case 3:
                    LoadEntry readEntry = this.entries[this.current];
                    int n;
                    // Sizes differ only for packed data. It is read into the last size bytes of
                    // the buffer, leaving the front to the cursor passed as destination in phase
                    // 4. With length 1000 and size 300, the packed bytes land at 700 to 999.
                    if (readEntry.size != readEntry.unpackedSize) {
                        ByteCursor dst = new ByteCursor(readEntry.cursor);
                        dst.advance(readEntry.length - readEntry.size);
                        n = this.reader.read(dst.getData(), dst.getOffset(), readEntry.size);
                    } else {
                        // Unpacked data: after skipHeader, size minus 8 bytes go straight to the
                        // buffer's start.
                        this.reader.skipHeader();
                        n = this.reader.read(readEntry.cursor.getData(), readEntry.cursor.getOffset(), readEntry.size - 8);
                    }
                    if (n < 0) {
                        String.valueOf(new StringBuilder("Loader READ ERROR result=").append(n));
                        failed = true;
                    } else {
                        failed = false;
                    }
                    this.phase = 4;
                    String.valueOf(new StringBuilder("appli FFLoader m_phase=").append(this.phase));
                    // fall through
                case 4:
                    this.result = 0;
                    // A read failure returns to phase 1, so the next update repeats the lookup,
                    // open and read for the same entry.
                    if (failed) {
                        this.phase = 1;
                        exit = true;
                    } else if (this.result < 0) {
                        this.phase = 1;
                        exit = true;
                    } else {
                        // The read is complete, so the reader closes before the entry is either
                        // handed to inflation or finished.
                        this.reader.close();
                        LoadEntry submitEntry = this.entries[this.current];
                        if (submitEntry.size != submitEntry.unpackedSize) {
                            ByteCursor src = new ByteCursor(submitEntry.cursor);
                            src.advance(submitEntry.length - submitEntry.size);
                            // The packed tail (src) and the whole buffer (cursor) go to
                            // GameContext, and the returned handle is what phase 5 polls. Exiting
                            // lets the caller keep running, and the next update resumes at phase
                            // 5.
                            submitEntry.handle = GameContext.getExistingInstance().checkBounds(src, submitEntry.cursor);
                            submitEntry.state = 2;
                            this.phase = 5;
                            exit = true;
                        } else {
                            submitEntry.state = 3;
                            // Finishing unlinks the front entry; an emptied chain also clears
                            // tail, so the next enqueue starts a fresh chain.
                            this.current = submitEntry.next;
                            if (this.current < 0) {
                                this.tail = -1;
                            }
                            this.pending--;
                            this.phase = 0;
                        }
                    }
                    break;
                case 5:
                    LoadEntry doneEntry = this.entries[this.current];
                    // Polls the handle from phase 4 on each update; until checkCollision reports
                    // true, update returns without advancing.
                    if (!GameContext.getExistingInstance().checkCollision(doneEntry.handle)) {
                        exit = true;
                        break;
                    }
                    doneEntry.state = 3;
                    this.current = doneEntry.next;
                    if (this.current < 0) {
                        this.tail = -1;
                    }
                    this.pending--;
                    this.phase = 0;
                    break;
                default:
                    exit = true;
                    break;
            }
        }
    }

    /**
     * Only a finished entry (state 3) can be freed. A queued or inflating entry keeps its slot,
     * and false is returned.
     */
    public final boolean release(int id) {
        if (this.entries[id].state != 3) {
            return false;
        }
        this.entries[id].state = 0;
        return true;
    }
}
