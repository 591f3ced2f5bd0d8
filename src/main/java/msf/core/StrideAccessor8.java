/*
 * Writes 8-byte records from the cursor's offset: record i's id is at i * 8, width at +4 and
 * height at +6, so record 2's height lands at offset + 22.
 */
package msf.core;

/**
 * 每条记录 8 字节：id (int)，width、height (short)。
 */
public final class StrideAccessor8 extends NativeCursor {

    public StrideAccessor8(NativeCursor c) {
        super(c);
    }

    public final void setId(int i, int val) {
        super.putInt(i * 8 + 0, val);
    }

    public final void setWidth(int i, short val) {
        super.putShort(i * 8 + 4, val);
    }

    public final void setHeight(int i, short val) {
        super.putShort(i * 8 + 6, val);
    }
}
