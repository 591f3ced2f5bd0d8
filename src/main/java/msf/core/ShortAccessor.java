/*
 * Treats the shared bytes as little-endian unsigned 16-bit elements at offset + 2 * i, so element
 * 3 starts at offset + 6.
 */
package msf.core;

/**
 * 以 16 位无符号小端整数为元素的游标。
 */
public final class ShortAccessor extends ByteCursor {

    /**
     * Starts with no array, offset 0 and limit 2, so it needs copyState before any read.
     */
    public ShortAccessor() {
        super(null, 0, 2);
    }

    public ShortAccessor(ByteCursor bytecursor) {
        super(bytecursor);
    }

    @Override
    public final int getValue(int i) {
        return getUnsignedShort(i);
    }

    @Override
    public final void setValue(int i, int j) {
        setShort(i, j);
    }

    @Override
    public final int getStride() {
        return 2;
    }
}
