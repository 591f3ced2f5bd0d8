package com.valvirio.android.finalfantasy.math.buffer;

import msf.core.ByteCursor;

/**
 * Sub-buffer slice construction helpers.
 *
 * <p>Both methods create a fresh {@link ByteCursor} copied from
 * {@code buffer} and reposition it using offsets read from its header.
 */
public final class BufferSlices
{
	/**
	 * Returns a cursor positioned {@code (index * 16)} bytes past the offset
	 * stored in header word 7.
	 *
	 * @param buffer  source cursor (not mutated)
	 * @param index   zero-based entry index (multiplied × 16 to get byte skip)
	 * @return        new sub-cursor
	 */
	public static ByteCursor sliceByStride(ByteCursor buffer, int index)
	{
		ByteCursor slice = new ByteCursor(buffer);
		// Header word 7 is byte 28. Entries are 16 bytes, so index 3 starts 48 bytes past the
		// stored offset.
		slice.setOffset(buffer.getInt(7 * 4));
		slice.advance(index * 16);
		return slice;
	}

	/**
	 * Looks up an offset via an index table at word 6, then returns a
	 * cursor {@code preData} words past that offset.
	 *
	 * <p>If the looked-up offset is {@code -1} the slot is empty; returns {@code null}.
	 *
	 * @param buffer   source cursor
	 * @param index    index into the offset table
	 * @param preData  number of 4-byte words to skip after the looked-up offset
	 * @return         new sub-cursor, or {@code null} for sentinel -1
	 */
	public static ByteCursor sliceByIndex(ByteCursor buffer, int index, int preData)
	{
		ByteCursor slice = new ByteCursor(buffer);
		slice.setOffset(buffer.getInt(6 * 4));
		// Table entries are 4 bytes each and are read from the offset stored in header word 6, at
		// byte 24.
		int animOffset = slice.getInt(index * 4);
		if (animOffset == -1) {
			return null;
		}
		slice.setOffset(animOffset);
		// preData counts words; for example, 2 skips 8 bytes past the looked-up offset.
		slice.advance(preData * 4);
		return slice;
	}
}
