/*
 * packTile places slot in bits 0-4, row from bit 5 and bank from bit 10, so packTile(3, 2, 1) = 3
 * | 64 | 1024 = 1091. The cursor helpers offset the secondary buffer by 0x4000 bytes per block or
 * 0x800 bytes per row.
 */
package com.valvirio.android.finalfantasy.ff1.src.render.address;

import com.valvirio.android.finalfantasy.MemoryUtils;
import msf.core.ByteCursor;

/**
 * 图集寻址工具。
 * 把"槽/行/块"编成一个整数地址，并提供按块、按行偏移的缓冲游标。
 */

public final class TileAddress
{
	public static int packTile(int slot, int row, int bank)
	{
		return slot | (row << 5) | (bank << 10);
	}

	public static ByteCursor getBlockBuffer(int block)
	{
		ByteCursor cursor = MemoryUtils.secondaryBufferRef();
		cursor.advance(block * 0x4000);

		return cursor;
	}

	public static ByteCursor getRowBuffer(int row)
	{
		ByteCursor cursor = MemoryUtils.secondaryBufferRef();
		cursor.advance(row * 0x800);

		return cursor;
	}
}
