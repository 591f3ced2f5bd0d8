/*
 * Indexes image headers by an integer key within one of four groups. add stores a header read at
 * blockAddr and a ChunkReader at blockAddr + 21, up to 0x80 entries. rebuildIndex then files every
 * (group, key) word of every entry into buckets, and find searches those buckets. slots stays null
 * until rebuildIndex runs, so find depends on a prior rebuild, and entries added later cannot be
 * found until the next one.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import msf.core.ByteCursor;

// 精灵索引查找表
// 按 (布局组, 键低4位) 二维索引存储精灵头指针，用于快速查找。

public final class SpriteIndex
{
	/**
	 * 按 (layer, key & 0xF) 二维分桶索引。<br/>
	 * 每桶中是 {@code [key, entryIndex]} 对，entryIndex 指向 {@link #entries}。
	 */
	private int[][][][] slots;
	// 每个条目的键表读取器
	private ChunkReader[] ops = new ChunkReader[0x80];
	// 每个条目的头信息
	private ImageHeader[] entries = new ImageHeader[0x80];
	private int count = 0;

	public ImageHeader find(int key, int layer)
	{
		if (slots[layer] == null)
			return null;
		int[][] bucket = slots[layer][key & 0x0F];
		if (bucket == null)
			return null;
		// Scanning from the end means that when a key appears twice, the pair filled last (the
		// higher entry index) wins. For example, key 0x2A in layer 1 is looked up only in
		// slots[1][0xA].
		for (int i = bucket.length - 1; i >= 0; i--)
		{
			if (key == bucket[i][0])
				return entries[bucket[i][1]];
		}
		return null;
	}

	// 先统计每个桶的条目数，再分配桶并填入 [key, entryIndex]
	public void rebuildIndex()
	{
		int len0;

		len0 = 4;
		int len1 = 16;

		int[][] array_len = new int[len0][];
		for (int i0 = 0; i0 < len0; i0++)
		{
			array_len[i0] = new int[len1];
		}

		// First pass: each entry contributes getWidth() words, and this counts how many land in
		// each (group, key & 0xF) bucket, so group values must be 0..3.
		for (int i = 0; i < count; i++)
		{
			ChunkReader op = ops[i];

			int numWords = entries[i].getWidth();

			for (int j = 0; j < numWords; j++)
			{
				int ab = ChunkReader.getGroup(op, j);
				int key = ChunkReader.getKey(op, j);
				array_len[ab][key & 0x0F]++;
			}
		}

		len0 = 4;
		len1 = 16;
		int len2 = 2;

		this.slots = new int[len0][][][];
		for (int i = 0; i < len0; i++)
		{
			this.slots[i] = new int[len1][][];

			for (int j = 0; j < len1; j++)
			{
				int l = array_len[i][j];
				if (l > 0)
					this.slots[i][j] = new int[l][len2];
			}
		}

		// The counts restart from zero and serve as the next free row in each bucket during the
		// fill pass.
		array_len = new int[len0][];
		for (int i0 = 0; i0 < len0; i0++)
		{
			array_len[i0] = new int[len1];
		}

		for (int i = 0; i < count; i++)
		{
			int count = entries[i].getWidth();

			ChunkReader op = ops[i];

			for (int j = 0; j < count; j++)
			{
				int ab = ChunkReader.getGroup(op, j);
				int key = ChunkReader.getKey(op, j) & 0x0F;
				int k = array_len[ab][key];

				this.slots[ab][key][k][0] = ChunkReader.getKey(op, j);
				this.slots[ab][key][k][1] = i;

				array_len[ab][key]++;
			}
		}
	}

	public void add(ByteCursor data, int blockAddr)
	{
		entries[count] = new ImageHeader(data, blockAddr);
		// The key table starts 21 bytes past the header address.
		ops[count] = new ChunkReader(data, blockAddr + 21);

		count++;
	}
}
