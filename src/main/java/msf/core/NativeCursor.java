/*
 * Reads and writes a ByteBuffer with absolute get and put at offset plus a byte index, so these
 * calls never move the buffer's own position. applyPosition copies offset into that position for
 * code that consumes the buffer by position. mark keeps a starting offset that resetToMark
 * restores, and skip moves offset forward in bytes.
 */
package msf.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 基于 ByteBuffer 的游标：所有读写均相对于当前 offset。
 */
public class NativeCursor
{
	public NativeCursor()
	{
	}

	/**
	 * Allocates a direct buffer in the platform's native byte order; a buffer passed to the other
	 * constructor keeps whatever order it already has.
	 */
	public NativeCursor(int i)
	{
		ByteBuffer b = ByteBuffer.allocateDirect(i);
		b.order(ByteOrder.nativeOrder());
		buffer = b;
		offset = 0;
		limit = i;
		mark = 0;
		applyPosition();
	}

	public NativeCursor(ByteBuffer bytebuffer, int i, int j)
	{
		buffer = bytebuffer;
		offset = i;
		// mark starts at the given offset, so resetToMark returns here after any skips.
		mark = i;
		limit = j;
	}

	public NativeCursor(NativeCursor nativeCursor)
	{
		copyFrom(nativeCursor);
	}

	/** 复制状态，并把对方当前的 offset 作为自己的 mark */
	public final void copyFrom(NativeCursor nativeCursor)
	{
		copyState(nativeCursor);
		mark = nativeCursor.offset;
	}

	public final void putShort(int i, int j)
	{
		buffer.putShort(offset + i * 1, (short)j);
	}

	public final void copyState(NativeCursor nativeCursor)
	{
		// A null source leaves every field unchanged.
		if(nativeCursor != null)
		{
			buffer = nativeCursor.buffer;
			offset = nativeCursor.offset;
			mark = nativeCursor.mark;
			limit = nativeCursor.limit;
		}
	}

	public final void resetToMark()
	{
		offset = mark;
	}

	public final void putFloat(int i, float f)
	{
		buffer.putFloat(offset + i * 1, f);
	}

	public final void applyPosition()
	{
		Buffer b = (Buffer) buffer;
		b.position(offset);
	}

	public final int skip(int i)
	{
		offset += i * 1;
		return offset;
	}

	public final void rewindToStart()
	{
		offset = 0;
	}

	public final ByteBuffer getBuffer()
	{
		return buffer;
	}

	public final void putInt(int i, int j)
	{
		buffer.putInt(offset + i * 1, j);
	}

	public final short getShort(int i)
	{
		return buffer.getShort(offset + i * 1);
	}

	public final float getFloat(int i)
	{
		return buffer.getFloat(offset + i * 1);
	}

	public final int getIntAtByte8()
	{
		// Reads the int at byte 8 past offset, whatever the record index.
		return buffer.getInt(offset + 8);
	}

	private ByteBuffer buffer;
	private int offset;
	private int limit;
	private int mark;
}
