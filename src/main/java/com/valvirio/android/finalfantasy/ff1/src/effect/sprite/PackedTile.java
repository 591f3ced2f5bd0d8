package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

// 把 16 位打包值拆成低 5 位的槽号和其后 11 位的块号。

public final class PackedTile
{
	/** 槽号：低 5 位，0..31 */
	public int slot;
	private int bank;

	/**
	 * Example: 0x0043 gives slot 3 and bank 2.
	 */
	public PackedTile(short packed)
	{
		slot = packed & 0x1F;
		bank = (packed >> 5) & 0x7FF;
	}
}
