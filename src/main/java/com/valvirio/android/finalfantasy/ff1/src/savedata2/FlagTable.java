/*
 * Holds 203 shorts and then 10 bytes, read in that order from a stream. readFrom fills the
 * existing arrays, so their lengths fix the 416 bytes it consumes.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public final class FlagTable implements Serializable
{
	public short[] values = new short[203];
	public byte[] extra = new byte[10];

	public final void readFrom(final DataInputStream in) throws IOException
	{
		for(int i=0; i<this.values.length; i++)
		{
			this.values[i] = in.readShort();
		}
		
		for(int i=0; i<this.extra.length; i++)
		{
			this.extra[i] = in.readByte();
		}
	}
}
