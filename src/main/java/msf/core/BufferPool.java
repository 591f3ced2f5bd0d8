/*
 * Hands out consecutive slices of one shared 1 MB array as ByteCursor views, moving a top index
 * forward and recording each slice in a list. init must run before allocate, release or clear,
 * since only init creates the array and the list.
 */
package msf.core;

import java.util.Arrays;
import java.util.Vector;

/**
 * 从一块 1MB 字节数组中按顺序分配切片的单例内存池。
 */
public final class BufferPool {

    private static BufferPool instance;

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        if (instance == null) instance = new BufferPool();
        return instance;
    }

    /**
     * Returns null when the slice would not fit strictly below capacity: with top at 1048000, a
     * 576-byte request fails because 1048576 is not less than 1048576.
     */
    public final ByteCursor allocate(int size) {
        ByteCursor cursor = null;
        if (top + size < capacity) {
            cursor = new ByteCursor(data, top, size);
            top += size;
            entries.addElement(new PoolEntry(cursor, size));
        }
        return cursor;
    }

    /** 只有释放最后分配的切片时才回收空间；池为空时整体复位 */
    public final void release(ByteCursor cursor) {
        int i = 0;
        for (int j = entries.size(); i < j; i++) {
            PoolEntry entry = (PoolEntry) entries.elementAt(i);
            // Matching is by reference, so a cursor that is not in the list changes nothing.
            if (cursor != entry.slice) continue;
            entries.removeElementAt(i);
            // Allocating A (100) and then B (50) puts top at 150; releasing A leaves top at 150,
            // and releasing B then drops it to 100 before the empty-list check resets it to 0.
            if (i == j - 1) top -= entry.size;
            break;
        }

        if (entries.size() == 0) top = 0;
    }

    public final void init() {
        try {
            data = new byte[1048576];
            top = 0;
            capacity = 1048576;
            entries = new Vector();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Cursors handed out earlier still point into the same array, which is now zeroed.
     */
    public final void clear() {
        Arrays.fill(data, (byte) 0);
        top = 0;
        entries = new Vector();
    }

    private byte data[];
    private int top;
    private int capacity;
    private Vector entries;
}
