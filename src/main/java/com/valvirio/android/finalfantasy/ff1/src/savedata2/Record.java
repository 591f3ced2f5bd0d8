/*
 * Reads one 26-byte record from a stream: category, subcategory, a short sequence, four int
 * params, two flag bytes and an int checksum. The bytes come in that order, which differs from the
 * field declarations.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public final class Record implements Serializable
{
	public short sequence;
	public byte subcategory;
	public byte category;
	public byte flagA;
	public byte flagB;
	public int checksum;
	public int[] params = new int[4];
	
	public final void readFrom(final DataInputStream in) throws IOException
	{
		this.category = in.readByte();
		this.subcategory = in.readByte();
		this.sequence = in.readShort();
		
		for(int i=0; i<this.params.length; i++)
		{
			this.params[i] = in.readInt();
		}
		
		this.flagA = in.readByte();
		this.flagB = in.readByte();
		
		this.checksum = in.readInt();
	}
}
