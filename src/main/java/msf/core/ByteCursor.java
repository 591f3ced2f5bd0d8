/*
 * Reads and writes little-endian values in a byte array from a base offset, scaling every element
 * index by getStride. A subclass that changes the stride therefore changes where index i lands
 * while using the same array. Cursors copied from one another share that array; only their offsets
 * move independently.
 */
package msf.core;

/**
 * 基于 byte[] 的小端游标，索引按 getStride() 缩放。
 */
public class ByteCursor
{
	public ByteCursor()
	{
	}

	/**
	 * Copies the source, then moves offset forward by i elements of this cursor's stride.
	 */
	public ByteCursor(ByteCursor bytecursor, int i)
	{
		copyState(bytecursor);
		advance(i);
	}

	public ByteCursor(byte abyte0[], int i)
	{
		data = abyte0;
		offset = i;
		limit = abyte0.length;
	}

	public ByteCursor(ByteCursor bytecursor)
	{
		copyState(bytecursor);
	}

	public ByteCursor(byte abyte0[], int i, int j)
	{
		data = abyte0;
		offset = i;
		limit = j;
	}

	/**
	 * Returns the byte sign-extended, so 0xFF reads as -1; ByteAccessor overrides this with an
	 * unsigned read.
	 */
	public int getValue(int i)
	{
		return data[offset + getStride() * i];
	}

	/**
	 * Stores the IEEE 754 bits low byte first, matching what getFloat reads back.
	 */
	public final void setFloat(int i, float f)
	{
		int j = Float.floatToIntBits(f);
		int k = offset + getStride() * i;
		data[k + 3] = (byte)(j >> 24 & 0xff);
		data[k + 2] = (byte)(j >> 16 & 0xff);
		data[k + 1] = (byte)(j >> 8 & 0xff);
		data[k + 0] = (byte)(j >> 0 & 0xff);
	}

	public void setValue(int i, int j)
	{
		data[offset + getStride() * i] = (byte)j;
	}

	/**
	 * A null source leaves every field as it was.
	 */
	public final void copyState(ByteCursor bytecursor)
	{
		if(bytecursor != null)
		{
			data = bytecursor.data;
			offset = bytecursor.offset;
			limit = bytecursor.limit;
		}
	}

	public final void setOffset(int i)
	{
		offset = i;
	}

	public final void putByte(int i, int j)
	{
		data[offset + getStride() * i] = (byte)j;
	}

	public final int advance(int i)
	{
		offset += getStride() * i;
		return offset;
	}

	public final void setShort(int i, int j)
	{
		int k = offset + getStride() * i;
		data[k + 1] = (byte)(j >> 8 & 0xff);
		data[k + 0] = (byte)(j >> 0 & 0xff);
	}

	/**
	 * The final mask keeps the result unsigned: bytes FF FF FF FF give 4294967295 rather than -1.
	 */
	public final long getUnsignedInt(int i)
	{
		int j = offset + getStride() * i;
		return ((data[j + 3] & 0xff) << 24 | (data[j + 2] & 0xff) << 16 | (data[j + 1] & 0xff) << 8 | (data[j + 0] & 0xff) << 0) & 0xffffffffL;
	}

	public final void setInt(int i, int j)
	{
		int k = offset + getStride() * i;
		data[k + 3] = (byte)(j >> 24 & 0xff);
		data[k + 2] = (byte)(j >> 16 & 0xff);
		data[k + 1] = (byte)(j >> 8 & 0xff);
		data[k + 0] = (byte)(j >> 0 & 0xff);
	}

	public final int getInt(int i)
	{
		int j = offset + getStride() * i;
		return (data[j + 3] & 0xff) << 24 | (data[j + 2] & 0xff) << 16 | (data[j + 1] & 0xff) << 8 | (data[j + 0] & 0xff) << 0;
	}

	/**
	 * Uses the same position as getInt, but treats byte j as the most significant, for big-endian
	 * data.
	 */
	public final int getIntBigEndian(int i)
	{
		int j = offset + getStride() * i;
		return (data[j + 0] & 0xff) << 24 | (data[j + 1] & 0xff) << 16 | (data[j + 2] & 0xff) << 8 | (data[j + 3] & 0xff) << 0;
	}

	public final short getShort(int i)
	{
		int j = offset + getStride() * i;
		return (short)((data[j + 1] & 0xff) << 8 | (data[j + 0] & 0xff) << 0);
	}

	public final int getUnsignedShort(int i)
	{
		int j = offset + getStride() * i;
		return (data[j + 1] & 0xff) << 8 | (data[j + 0] & 0xff) << 0;
	}

	public final int getUnsignedByte(int i)
	{
		int j = offset + getStride() * i;
		return data[j] & 0xff;
	}

	public final float getFloat(int i)
	{
		return Float.intBitsToFloat(getInt(i));
	}

	/**
	 * This is the index scale in bytes; IntAccessor returns 4, so getInt(2) there reads bytes
	 * offset + 8 to offset + 11.
	 */
	public int getStride()
	{
		return 1;
	}

	public final int getOffset()
	{
		return offset;
	}

	public final byte[] getData()
	{
		return data;
	}

	public final int getLength()
	{
		return limit;
	}

	private int offset;
	private int limit;
	private byte data[];

	/** The 16-bit register value at the cursor (name the battle effect script calls on a layer register). */
	public int getFlags()
	{
		// Index 0 is the byte offset itself for any stride.
		return getUnsignedShort(0);
	}
}
