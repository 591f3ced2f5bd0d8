/*
 * Reads an image header from a byte cursor and tells PNG from TGA by the first four signature
 * bytes. For TGA it copies the fixed 18-byte header fields from their offsets. For PNG it walks
 * the chunks up to the first IDAT, taking the size from IHDR and recording where the PLTE and tRNS
 * data start. writeHeader writes the same fields back in the TGA layout.
 */
package com.valvirio.android.finalfantasy.texture;

import msf.core.ByteCursor;
import msf.core.IoUtils;

/**
 * PNG/TGA 이미지 헤더 정보 파서.
 */
public final class PngInfo
{
	public int kind;  // 0 = PNG, 1 = TGA header

	public byte idLength;
	public byte colorMapType;
	public byte imageType;
	private short colorMapOrigin;
	public short colorMapLength;
	public byte colorMapEntrySize;
	private short xOrigin;
	public short yOrigin;
	public short width;
	public short height;
	public byte pixelDepth;
	private byte imageDescriptor;

	/**
	 * Offset from the cursor start. For TGA it points to the pixel data after the 18-byte header
	 * and the ID field, so an idLength of 0 gives 18. For PNG it is the start of the PLTE data.
	 */
	public int dataOffset;
	/**
	 * For PNG, the offset of the tRNS data from the cursor start; it stays zero when tRNS is
	 * absent and for TGA.
	 */
	public int paletteOffset;
	public boolean hasTransparency;

	public PngInfo(ByteCursor cursor)
	{
		// Check PNG magic bytes: 137, 80, 78, 71
		boolean isPng = true;
		if (((byte) cursor.getValue(0) & 255) != 137) isPng = false;
		if (((byte) cursor.getValue(1) & 255) != 80) isPng = false;
		if (((byte) cursor.getValue(2) & 255) != 78) isPng = false;
		if (((byte) cursor.getValue(3) & 255) != 71) isPng = false;

		if (isPng)
		{
			kind = 0;
			parsePngChunks(cursor.getData(), cursor.getOffset());
		}
		else
		{
			idLength = (byte)((byte) cursor.getValue(0) & 255);
			colorMapType = (byte) cursor.getValue(1);
			imageType = (byte)((byte) cursor.getValue(2) & 255);
			colorMapOrigin = (short) cursor.getShort(3);
			colorMapLength = (short) cursor.getShort(5);
			colorMapEntrySize = (byte) cursor.getValue(7);
			xOrigin = (short) cursor.getShort(8);
			yOrigin = (short) cursor.getShort(10);
			width = (short) cursor.getShort(12);
			height = (short) cursor.getShort(14);
			pixelDepth = (byte) cursor.getValue(16);
			imageDescriptor = (byte) cursor.getValue(17);

			kind = 1;
			dataOffset = idLength + 18;
			paletteOffset = 0;
			hasTransparency = true;
		}
	}

	private void parsePngChunks(byte[] buf, int off)
	{
		int i = off + 8;  // Skip PNG signature
		try
		{
			hasTransparency = false;
			int palLen = 0;
			boolean first = true;

			while (first)
			{
				// Each chunk is a length, a type, the data and a 4-byte CRC. The loop ends only at
				// IDAT, so a buffer without one runs past the end into the caught exception.
				int chunkLen = IoUtils.readInt(buf, i);
				i += 4;
				int hdr1 = IoUtils.readInt(buf, i);
				i += 4;

				if (hdr1 == 1347179589)  // PLTE
				{
					colorMapType = 1;
					dataOffset = i - off;
					palLen = chunkLen;
				}
				else if (hdr1 == 1951551059)  // tRNS
				{
					paletteOffset = i - off;
					hasTransparency = true;
				}
				else if (hdr1 == 1229472850)  // IHDR
				{
					width = (short) IoUtils.readInt(buf, i + 0);
					height = (short) IoUtils.readInt(buf, i + 4);
				}
				else if (hdr1 == 1229209940)  // IDAT
				{
					colorMapOrigin = 1;
					colorMapEntrySize = 24;
					// Each palette entry is three bytes, so a 768-byte PLTE gives 256 entries.
					colorMapLength = (short)(palLen / 3);
					first = false;
				}
				i = i + chunkLen + 4;
			}
		}
		catch (Exception ex)
		{
			String msg = "setPngPaletteInfo(" + buf.length + "," + off + "," + i + ")(false,false,false) : " + ex.toString();
		}
	}

	public final void writeHeader(ByteCursor cursor)
	{
		cursor.putByte(0, idLength);
		cursor.putByte(1, colorMapType);
		cursor.putByte(2, imageType);
		cursor.setShort(3, colorMapOrigin);
		cursor.setShort(5, colorMapLength);
		cursor.putByte(7, colorMapEntrySize);
		cursor.setShort(8, xOrigin);
		cursor.setShort(10, yOrigin);
		cursor.setShort(12, width);
		cursor.setShort(14, height);
		cursor.putByte(16, pixelDepth);
		cursor.putByte(17, imageDescriptor);
	}
}
