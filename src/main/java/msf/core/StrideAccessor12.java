/*
 * Addresses 12-byte records from the cursor's offset: record i's X is at i * 12, Y at +4, U at +8
 * and V at +10, so record 3's V is at offset + 46.
 */
package msf.core;

/**
 * 每条记录 12 字节：X、Y (float)，U、V (short)。
 */
public final class StrideAccessor12 extends NativeCursor {

    /**
     * Copying the source also sets mark to the source's current offset.
     */
    public StrideAccessor12(NativeCursor c) {
        super(c);
    }

    public final float getX(int i) {
        return super.getFloat(i * 12 + 0);
    }

    public final void setX(int i, float val) {
        super.putFloat(i * 12 + 0, val);
    }

    public final float getY(int i) {
        return super.getFloat(i * 12 + 4);
    }

    public final void setY(int i, float val) {
        super.putFloat(i * 12 + 4, val);
    }

    public final void setU(int i, short val) {
        super.putShort(i * 12 + 8, val);
    }

    public final void setV(int i, short val) {
        super.putShort(i * 12 + 10, val);
    }

    public final short getV(int i) {
        return super.getShort(i * 12 + 10);
    }
}
