/*
 * Plain data record made of byte and short fields that start at zero, three 4-byte arrays, and
 * five arrays of four Slot objects.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata2;

public final class Formation
{
	public byte kind;
	public byte count;
	public byte size;
	public byte pattern;
	public short interval;
	public byte delay;
	public byte speed;
	public byte range;
	public byte angle;
	public byte duration;
	public byte repeat;
	public byte slot;
	public byte step;
	public byte phase;
	public byte fade;
	public byte width;
	public byte height;
	public short flags;
	public byte[] xs = new byte[4];
	public byte[] ys = new byte[4];
	public byte[] ids = new byte[4];
	public Slot[] frontRows = new Slot[4];
	public Slot[] backRows = new Slot[4];
	public Slot[] leftRows = new Slot[4];
	public Slot[] rightRows = new Slot[4];
	public Slot[] cells = new Slot[4];

	/**
	 * Fills every Slot array so that indices 0 to 3 are not null after construction; the byte
	 * arrays need no filling and start as zeros.
	 */
	public Formation()
	{
		for (int i=0; i<4; i++)
		{
			this.frontRows[i] = new Slot();
			this.backRows[i] = new Slot();
			this.leftRows[i] = new Slot();
			this.rightRows[i] = new Slot();
			this.cells[i] = new Slot();
		}
	}
}
