/*
 * Reads three ints and then two shorts, 16 bytes in all, from a stream, in an order that differs
 * from the field declarations.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public final class Header implements Serializable
{
	public short major;
	public short minor;
	public int[] offsets = new int[3];

	public final void readFrom(DataInputStream in) throws IOException
	{
		for(int i=0; i<this.offsets.length; i++)
		{
			this.offsets[i] = in.readInt();
		}
		this.major = in.readShort();
		this.minor = in.readShort();
	}
}
