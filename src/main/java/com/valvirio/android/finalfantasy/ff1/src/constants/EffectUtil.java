/*
 * Inflates zlib data that follows an 8-byte header holding the output length, and queues such jobs
 * for background threads. enqueue records a source and a target in a pool of 32 tasks under the
 * shared lock, links the task onto a chain and starts a new UncompressThread for it. consume
 * reclaims a task in state 2. inflate, decompress, copyData and transfer all run the same
 * synchronous inflation.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import msf.core.ByteCursor;

public final class EffectUtil {
    /**
     * A single static header buffer used by every inflate call, whichever thread makes it.
     */
    private static byte[] scratch = new byte[8];
    /**
     * Static, so all instances share the one monitor that enqueue holds.
     */
    static Object lock = new Object();
    int count;
    int head;
    /**
     * Task pool: state 0 is free and 1 is queued, and consume accepts state 2. head, tail and next
     * chain the queued tasks, and count tallies the enqueues.
     */
    LoadTask[] tasks;
    int tail;

    public EffectUtil() {
        this.count = 0;
        this.head = -1;
        this.tail = -1;
        this.tasks = new LoadTask[32];
        for (int i = 0; i < this.tasks.length; i++) {
            this.tasks[i] = new LoadTask();
            this.tasks[i].next = -1;
            this.tasks[i].state = 0;
        }
    }

    /**
     * Reads until expectedSize bytes are written or the stream ends. A short stream ends the loop
     * without an error and leaves the rest of dst untouched. The inflater is closed in finally,
     * and any exception is rethrown.
     */
    private static void inflateInto(InputStream in, byte[] dst, int dstOffset, int expectedSize) throws IOException {
        InflaterInputStream zin = null;
        int n = 0;
        int left = expectedSize;
        int total = 0;
        try {
            String.valueOf(new StringBuilder("uncompressZipFile start: dstSize=").append(dst.length).append(" / dstOffset=").append(dstOffset).append(" / targetSize=").append(expectedSize));
            zin = new InflaterInputStream(in);
            while (left > 0) {
                // read may return fewer bytes than asked, so the offset, total and remaining count
                // all move by n on each pass.
                n = zin.read(dst, dstOffset, left);
                if (n <= 0) {
                    break;
                }
                dstOffset += n;
                total += n;
                left -= n;
            }
        } catch (Exception e) {
            String.valueOf(new StringBuilder("uncompressZipFile error[").append(n).append("][").append(left).append("][").append(expectedSize).append("][").append(total).append("] : ").append(e.toString()));
            throw e;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * src is read from its offset to the end of its array, and the output goes into dst's array at
     * dst's offset. Any exception is caught here, so callers see no error and dst holds whatever
     * was written before it.
     */
    public static void inflate(ByteCursor src, ByteCursor dst) {
        byte[] sdata = src.getData();
        int soffset = src.getOffset();
        byte[] ddata = dst.getData();
        int doffset = dst.getOffset();
        ByteArrayInputStream in = new ByteArrayInputStream(sdata, soffset, sdata.length - soffset);
        try {
            in.read(scratch, 0, 8);
            // the 8-byte header carries the inflated length at offset 4
            int outputLength = new ByteCursor(scratch, 0).getInt(4);
            inflateInto(in, ddata, doffset, outputLength);
        } catch (Exception e) {
            String.valueOf(e.toString());
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes the lowest free task under the lock, wraps both cursors in new ByteCursor objects,
     * links the task onto the chain and starts one thread per call. Returns the task id for
     * consume.
     */
    public final int enqueue(ByteCursor src, ByteCursor dst) {
        synchronized (lock) {
            int id = -1;
            int i = 0;
            while (i < this.tasks.length) {
                if (this.tasks[i].state != 0) {
                    i++;
                } else {
                    id = i;
                    break;
                }
            }
            LoadTask task = this.tasks[id];
            task.source = new ByteCursor(src);
            task.target = new ByteCursor(dst);
            task.next = -1;
            task.state = 1;
            if (this.head < 0) {
                this.head = id;
            }
            if (this.tail >= 0) {
                this.tasks[this.tail].next = id;
            }
            this.tail = id;
            this.count++;
            Thread thread = new Thread(new UncompressThread(this, System.currentTimeMillis()));
            // 10 is Thread.MAX_PRIORITY.
            thread.setPriority(10);
            thread.start();
            return id;
        }
    }

    /**
     * Called by the worker once the chain of queued tasks has run out; the next enqueue starts a
     * new chain.
     */
    static void advanceQueue(EffectUtil owner) {
        owner.tail = -1;
    }

    /**
     * Frees a task only once it is in state 2 and returns true; otherwise the task is left as it
     * is.
     */
    public final boolean consume(int id) {
        if (this.tasks[id].state == 2) {
            this.tasks[id].state = 0;
            return true;
        }
        return false;
    }

    /**
     * decompress, copyData and transfer each just call inflate with the same arguments.
     */
    public static void decompress(ByteCursor src, ByteCursor dst) {
        inflate(src, dst);
    }

    public static void copyData(ByteCursor src, ByteCursor dst) {
        inflate(src, dst);
    }

    public static void transfer(ByteCursor src, ByteCursor dst) {
        inflate(src, dst);
    }
}
