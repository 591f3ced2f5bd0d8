/*
 * Holds a table of 186 entries of three ints, plus a file count, a data size and a checksum, all
 * read from a stream.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public final class Directory implements Serializable
{
	public Vector3[] entries;
	public int fileCount;
	public int dataSize;
	public int checksum;

	public Directory()
	{
		this.entries = new Vector3[MAX_SIZE];
		for (int i=0; i<this.entries.length; i++)
		{
			this.entries[i] = new Vector3();
		}
	}

	/**
	 * Reads 186 entries of 9 bytes each (int, int, then an unsigned byte into z) followed by three
	 * ints, 1686 bytes in all. It fills the entries the constructor created.
	 */
	public final void readFrom(final DataInputStream in) throws IOException
	{
		for(int i=0; i<Directory.MAX_SIZE; i++)
		{
			this.entries[i].x = in.readInt();
			this.entries[i].y = in.readInt();
			this.entries[i].z = in.readUnsignedByte();
		}
		this.fileCount = in.readInt();
		this.dataSize = in.readInt();
		this.checksum = in.readInt();
	}

	private static final int MAX_SIZE = 186;

}
