package msf.core;

/**
 * 每个顶点 16 字节：X、Y (float)，颜色 (int)，U、V (short)。
 */
public final class VertexAccessor extends NativeCursor {

    /**
     * Shares the source cursor's buffer and offset. The source's current offset also becomes this
     * cursor's mark.
     */
    public VertexAccessor(NativeCursor c) {
        super(c);
    }

    /** 位置 X (float) at offset 0 */
    public final float getX(int i) {
        return super.getFloat(i * 16 + 0);
    }

    public final void setX(int i, float val) {
        super.putFloat(i * 16 + 0, val);
    }

    /** 位置 Y (float) at offset 4 */
    public final float getY(int i) {
        return super.getFloat(i * 16 + 4);
    }

    public final void setY(int i, float val) {
        super.putFloat(i * 16 + 4, val);
    }

    /** 颜色 (int) at offset 8 */
    public final void setColor(int i, int val) {
        // The byte address is i * 16 + field offset, so vertex 3's colour sits 3 * 16 + 8 = 56
        // bytes past the cursor offset.
        super.putInt(i * 16 + 8, val);
    }

    /** 纹理坐标 U (short) at offset 12 */
    public final void setU(int i, short val) {
        super.putShort(i * 16 + 12, val);
    }

    /** 纹理坐标 V (short) at offset 14 */
    public final void setV(int i, short val) {
        super.putShort(i * 16 + 14, val);
    }

    public final short getU(int i) {
        return super.getShort(i * 16 + 12);
    }

    public final short getV(int i) {
        return super.getShort(i * 16 + 14);
    }
}
