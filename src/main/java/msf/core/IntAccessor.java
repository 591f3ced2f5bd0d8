/*
 * Treats the shared bytes as little-endian 32-bit elements at offset + 4 * i. getValue casts the
 * unsigned read back to int, so values from 2^31 upward come back negative.
 */
package msf.core;

/**
 * 以 32 位小端整数为元素的游标。
 */
public final class IntAccessor extends ByteCursor {

    public IntAccessor(ByteCursor bytecursor) {
        super(bytecursor);
    }

    @Override
    public final int getValue(int i) {
        return (int) getUnsignedInt(i);
    }

    @Override
    public final void setValue(int i, int j) {
        setInt(i, j);
    }

    @Override
    public final int getStride() {
        return 4;
    }
}
