/*
 * Views the bytes of a copied cursor one per element, reading each as 0 to 255 and writing only
 * the low 8 bits of each value, while sharing the source's array, offset and limit.
 */
package msf.core;

/**
 * 以单字节（无符号）为元素的游标。
 */
public final class ByteAccessor extends ByteCursor {

    public ByteAccessor(ByteCursor bytecursor) {
        super(bytecursor);
    }

    @Override
    public final int getValue(int i) {
        return getUnsignedByte(i);
    }

    @Override
    public final void setValue(int i, int j) {
        putByte(i, j);
    }

    @Override
    public final int getStride() {
        return 1;
    }

    /** setOffset under the name the field input handler calls. */
    public final void setBase(int offset) {
        setOffset(offset);
    }
}
