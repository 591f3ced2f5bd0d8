/*
 * Pairs a handed-out slice with its size, so release can match the slice and roll top back by that
 * size.
 */
package msf.core;

/**
 * BufferPool 中一次分配的记录：切片及其大小。
 */
final class PoolEntry {

    public PoolEntry(ByteCursor bytecursor, int i) {
        slice = bytecursor;
        size = i;
    }

    ByteCursor slice;
    int size;
}
