/*
 * Turns a texture's image data into an OpenGL texture. The constructor copies size, format and
 * palette pointers from the source Texture. isVisible makes a new handle and uploads the whole
 * image, and isActive uploads again into the existing handle. Both call buildBitmap, which does
 * one of four things: it decodes PNG bytes into a Bitmap, reorders and pads plain pixels in
 * rawData, writes a palette plus 8-bit indices into the shared direct buffer, or expands 16-bit
 * indices into rawData. Every instance shares the static scratch arrays and decode options, so one
 * build must finish before another starts.
 */
package com.valvirio.android.finalfantasy.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.valvirio.android.finalfantasy.ff1.src.main;

import msf.core.ByteCursor;
import msf.core.IoUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * TGA/PNG 공용 텍스처 import.
 */
public final class TextureImage extends ModelComponent
{
	/**
	 * Taken from tex.resolveFormat(). Zero reads stride and palette from the Texture itself, and
	 * any other value casts it to MipmapTexture. In decodePng a nonzero value means the current
	 * palette is patched into the PNG bytes.
	 */
	private int kind;
	/**
	 * Byte length of the palette written at the start of the direct buffer. imageSize plus this is
	 * the size passed to the compressed upload.
	 */
	private int headerSize;
	private int imageSize;

	private Texture source;
	private int width;
	private int height;
	private int glFormat;
	private int bytesPerPixel;
	private boolean paletted;
	private ByteCursor pixelData;
	private ByteCursor paletteData;
	private int stride;
	private int dataType;
	private int byteCount;
	private ByteCursor rawData;
	private int compressedFormat;

	/**
	 * Holds the source PNG's original palette, saved by decodePng so the bytes can be put back
	 * after decoding. The 1024 bytes allow 256 entries of up to 4 bytes.
	 */
	private static final byte[] paletteRgb = new byte[1024];
	private static final byte[] paletteAlpha = new byte[256];
	/**
	 * Scratch for the palette being written: PNG RGB triples in decodePng, or the converted
	 * palette header in buildBitmap.
	 */
	private static final byte[] rgbRow = new byte[1024];
	private static final byte[] alphaRow = new byte[256];

	private static long[] crcTable;
	private static BitmapFactory.Options decodeOptions;

	public TextureImage()
	{
		source = null;
		// 5121 selects the ARGB_8888 and 8-bit-per-channel paths throughout. The constructor may
		// replace it with the texture's own type when the texture is paletted.
		dataType = 5121;
		initOptions();
	}

	public TextureImage(Texture tex)
	{
		super(tex);
		source = tex;
		dataType = 5121;

		if (tex != null)
		{
			width = tex.getWidth();
			height = tex.getHeight();
			glFormat = tex.getGlFormat();
			bytesPerPixel = tex.getBytesPerPixel();
			paletted = tex.hasPalette();
			kind = tex.resolveFormat();

			if (paletted)
			{
				byteCount = tex.getByteCount();
				dataType = tex.getDataType();
				pixelData = tex.getPixels();

				if (kind == 0)
				{
					stride = tex.getStride();
					paletteData = tex.getImageDataPointer();
				}
				else
				{
					// A nonzero kind requires the texture to be a MipmapTexture. The palette then
					// comes from its current level.
					MipmapTexture mipTex = (MipmapTexture) tex;
					stride = mipTex.getStride();
					paletteData = mipTex.getCurrentLevel();
				}
			}
			else
			{
				rawData = tex.getImagePointer();
			}
		}

		initOptions();
	}

	/**
	 * Standard reflected CRC-32 as used for PNG chunks, with polynomial 0xEDB88320, an all-ones
	 * start value and a final inversion. The table is built on the first call, and the result sits
	 * in the low 32 bits.
	 */
	private static long computeCrc(byte[] data, int offset, int length)
	{
		if (crcTable == null)
		{
			crcTable = new long[256];
			for (int i = 0; i < 256; i++)
			{
				long val = i;
				for (int j = 0; j < 8; j++)
				{
					val = ((val & 1L) != 0L) ? (0xEDB88320L ^ (val >> 1)) : (val >> 1);
				}
				crcTable[i] = val;
			}
		}

		long crc = 4294967295L;
		for (int i = 0; i < length; i++)
		{
			crc = crcTable[(int)((crc ^ data[offset + i]) & 255L)] ^ (crc >> 8);
		}

		return crc ^ 4294967295L;
	}

	/**
	 * Tries up to three times. Catching Throwable also catches out-of-memory errors, and each
	 * failure sleeps one second and calls main.collectMemory before the next try. Null means all
	 * three tries failed.
	 */
	private Bitmap createBitmap(int w, int h)
	{
		Bitmap.Config config = (dataType == 5121)
			? Bitmap.Config.ARGB_8888
			: Bitmap.Config.ARGB_4444;

		Bitmap result = null;
		for (int i = 0; i < 3; i++)
		{
			try
			{
				result = Bitmap.createBitmap(w, h, config);
				break;
			}
			catch (Throwable ex)
			{
				try
				{
					Thread.sleep(1000L);
				}
				catch (Exception ignored)
				{
				}
				main.collectMemory();
				result = null;
			}
		}

		if (result == null)
		{
			String msg = "CreTexture.createBMP(" + w + "," + h + ") is failed![" +
				Runtime.getRuntime().freeMemory() + "]";
		}

		return result;
	}

	/**
	 * With write set, copies data over the PLTE chunk data. When IDAT is reached it recomputes the
	 * PLTE CRC in any case. Returns true only if a tRNS chunk came before IDAT, and false after
	 * any exception.
	 */
	private boolean applyPaletteCrc(byte[] data, boolean write)
	{
		boolean hasTrns = false;
		ByteCursor src = getBuffer();
		byte[] raw = src.getData();
		try
		{
			// Walk the PNG chunks: optionally overwrite PLTE, then fix its CRC once IDAT is reached
			int ptr = src.getOffset() + 8;
			int size = 0;
			int pltSize = 0;
			int pltCrcPos = 0;
			boolean readPlt = true;
			while (readPlt)
			{
				size = IoUtils.readInt(raw, ptr);
				ptr += 4;
				int id = IoUtils.readInt(raw, ptr);
				ptr += 4;

				if (id == 1347179589)  // PLTE
				{
					if (write)
					{
						System.arraycopy(data, 0, raw, ptr, size);
					}
					pltSize = size;
					pltCrcPos = ptr;
				}
				else if (id == 1951551059)  // tRNS
				{
					hasTrns = true;
				}
				else if (id == 1229209940)  // IDAT
				{
					if (pltCrcPos > 0)
					{
						int crcLen = pltSize + 4;
						// The CRC covers the 4-byte type plus the data, so it starts 4 bytes
						// before pltCrcPos. With a 768-byte palette it spans 772 bytes, and the
						// big-endian result goes in the 4 bytes right after the data; k=0 writes
						// the lowest byte last in that field.
						long chunkCrc = computeCrc(raw, pltCrcPos - 4, crcLen);
						for (int k = 0; k < 4; k++)
						{
							int byteIdx = pltCrcPos + crcLen - 1 - k;
							raw[byteIdx] = (byte)(chunkCrc & 255L);
							chunkCrc >>= 8;
						}
					}
					readPlt = false;
				}

				// Moves past the data and the 4-byte CRC to the next chunk's length field.
				ptr = ptr + size + 4;
			}
		}
		catch (Exception ex)
		{
			String msg = "setupPngPaletteCRC : " + ex.toString();
			hasTrns = false;
		}

		return hasTrns;
	}

	/**
	 * Like applyPaletteCrc but for tRNS. It returns at the first tRNS, and always rewrites that
	 * chunk's CRC even when write is false. A buffer with no tRNS walks off the end and into the
	 * catch.
	 */
	private void applyAlphaCrc(byte[] data, boolean write)
	{
		ByteCursor src = getBuffer();
		byte[] raw = src.getData();
		try
		{
			// Walk the PNG chunks: optionally overwrite tRNS and fix its CRC
			int ptr = src.getOffset() + 8;
			int size = 0;
			while (true)
			{
				size = IoUtils.readInt(raw, ptr);
				ptr += 4;
				int id = IoUtils.readInt(raw, ptr);
				ptr += 4;

				if (id == 1951551059)  // tRNS
				{
					if (write)
					{
						System.arraycopy(data, 0, raw, ptr, size);
					}

					int crcLen = size + 4;
					long chunkCrc = computeCrc(raw, ptr - 4, crcLen);
					for (int k = 0; k < 4; k++)
					{
						int byteIdx = ptr + crcLen - 1 - k;
						raw[byteIdx] = (byte)(chunkCrc & 255L);
						chunkCrc >>= 8;
					}
					return;
				}

				ptr = ptr + size + 4;
			}
		}
		catch (Exception ex)
		{
			String msg = "setupPngAlphaCRC : " + ex.toString();
		}
	}

	/**
	 * Decodes the PNG held in this component's buffer. For nonzero kind it first writes the
	 * current palette into the PLTE and tRNS chunks. After decoding it writes the original palette
	 * back, so the buffer ends as it began. For kind 0 nothing is copied, but the chunk CRCs are
	 * still recomputed in place.
	 */
	private Bitmap decodePng(int dType)
	{
		boolean needCrc = (kind != 0);

		if (needCrc)
		{
			int colors = source.getColorMapLength();

			if (kind != 0)
			{
				// Current palette goes into PLTE/tRNS, the source palette is kept for restoring afterwards
				TgaImage tgaSrc = source;
				ByteCursor pal = tgaSrc.getImageDataPointer();
				ByteCursor colorTable = tgaSrc.getPaletteOffset();

				int rgbIdx = 0;
				int rgbaIdx = 0;
				// paletteData holds 4 bytes per colour in B,G,R,A order, and PNG wants R,G,B
				// triples with alpha kept apart. For i=1, rgbRow[3..5] comes from paletteData
				// bytes 6, 5 and 4, and alphaRow[1] from byte 7.
				for (int i = 0; i < colors; i++)
				{
					// BGRA -> RGB
					rgbRow[rgbIdx] = (byte) paletteData.getValue(rgbaIdx + 2);
					rgbRow[rgbIdx + 1] = (byte) paletteData.getValue(rgbaIdx + 1);
					rgbRow[rgbIdx + 2] = (byte) paletteData.getValue(rgbaIdx);
					alphaRow[i] = (byte) paletteData.getValue(rgbaIdx + 3);

					paletteRgb[rgbIdx] = (byte) pal.getValue(rgbIdx + 0);
					paletteRgb[rgbIdx + 1] = (byte) pal.getValue(rgbIdx + 1);
					paletteRgb[rgbIdx + 2] = (byte) pal.getValue(rgbIdx + 2);
					paletteAlpha[i] = (byte) colorTable.getValue(i);

					rgbIdx += 3;
					rgbaIdx += 4;
				}
			}
			else
			{
				// RGB palette with a separate alpha table
				ByteCursor colorTable = source.getPaletteOffset();
				int ctIdx = 0;
				for (int i = 0; i < colors; i++)
				{
					rgbRow[ctIdx] = (byte) paletteData.getValue(ctIdx);
					paletteRgb[ctIdx] = rgbRow[ctIdx];
					rgbRow[ctIdx + 1] = (byte) paletteData.getValue(ctIdx + 1);
					paletteRgb[ctIdx + 1] = rgbRow[ctIdx + 1];
					rgbRow[ctIdx + 2] = (byte) paletteData.getValue(ctIdx + 2);
					paletteRgb[ctIdx + 2] = rgbRow[ctIdx + 2];

					alphaRow[i] = (byte) colorTable.getValue(i);
					paletteAlpha[i] = alphaRow[i];
					ctIdx += 3;
				}
			}
		}

		// tRNS is only patched when applyPaletteCrc has seen it before IDAT.
		if (applyPaletteCrc(rgbRow, needCrc))
		{
			applyAlphaCrc(alphaRow, needCrc);
		}

		Bitmap bmp = decodeBmp(dType);

		if (needCrc && applyPaletteCrc(paletteRgb, true))
		{
			applyAlphaCrc(paletteAlpha, true);
		}

		if (bmp == null)
		{
			String msg = "createPngImage is Failed / " + needCrc;
		}

		return bmp;
	}

	private Bitmap decodeBmp(int dType)
	{
		Bitmap result = null;
		// Sets the config on the shared options, so it stays in force for later decodes as well.
		decodeOptions.inPreferredConfig = (dType == 5121)
			? Bitmap.Config.ARGB_8888
			: Bitmap.Config.ARGB_4444;

		ByteCursor src = getBuffer();

		for (int i = 0; i < 3; i++)
		{
			try
			{
				// Decodes from the cursor offset to the end of the backing array. Trailing bytes
				// after the PNG are passed as well.
				result = BitmapFactory.decodeByteArray(
					src.getData(), src.getOffset(),
					src.getData().length - src.getOffset(),
					decodeOptions);
				break;
			}
			catch (Throwable ex)
			{
				try
				{
					Thread.sleep(1000L);
				}
				catch (Exception ignored)
				{
				}
				main.collectMemory();
				result = null;
			}
		}

		if (result == null)
		{
			String msg = "CreTexture.decodeBMP is failed![" +
				Runtime.getRuntime().freeMemory() + "]";
		}

		return result;
	}

	/**
	 * Takes the ceiling of log2, then exp2, so a width of 100 becomes 128 and 64 stays 64. The
	 * non-PNG paths use it to size padded rows.
	 */
	private static int toPowerOfTwo(int val)
	{
		return (int) MatrixMath.exp2(MatrixMath.ceil(MatrixMath.log2(val)));
	}

	private static void initOptions()
	{
		if (decodeOptions == null)
		{
			decodeOptions = new BitmapFactory.Options();
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}
	}

	/**
	 * Only the PNG path returns a bitmap. The other paths fill rawData or the direct buffer and
	 * return null, and the caller chooses the upload from paletted and stride.
	 */
	private Bitmap buildBitmap()
	{
		Bitmap bmp = null;
		ByteCursor hdr = getBuffer();
		boolean isPng = true;

		// Checks the same four signature bytes as PngInfo. Only a match takes the Bitmap path.
		if ((hdr.getValue(0) & 255) != 137) isPng = false;
		if ((hdr.getValue(1) & 255) != 80) isPng = false;
		if ((hdr.getValue(2) & 255) != 78) isPng = false;
		if ((hdr.getValue(3) & 255) != 71) isPng = false;

		if (isPng)
		{
			bmp = decodePng(dataType);
			if (bmp != null)
			{
				width = bmp.getWidth();
				height = bmp.getHeight();
			}
		}
		else if (!paletted)
		{
			// Non-indexed: flip vertically, swap red/blue and pad rows to a power-of-two width
			if (glFormat == 6407)  // BGR -> RGBA
			{
				// Output rows are texW texels of 4 bytes each. Columns from width up to texW are
				// skipped without being written, so a width of 100 leaves 28 texels (112 bytes)
				// per row as they were.
				int texW = toPowerOfTwo(width);
				ByteCursor oldData = rawData;
				// rawData now points at the shared cache buffer. The old pixels are read only
				// through oldData.
				rawData = new ByteCursor(ResourceCache.getBuffer(), 0);

				ByteCursor dst = new ByteCursor(rawData);
				ByteCursor src = new ByteCursor(oldData);
				// Starts at the last source row and steps back one row per output row, which flips
				// the image vertically. With height 4 and width 10 the start offset is 3*10*3 =
				// 90.
				src.advance((height - 1) * width * 3);
				ByteCursor srcPtr = new ByteCursor(src);

				for (int y = 0; y < height; y++)
				{
					srcPtr.copyState(src);
					for (int x = 0; x < texW; x++)
					{
						if (x < width)
						{
							// Swaps bytes 0 and 2 and sets alpha to 255 because the source has no
							// alpha.
							dst.putByte(2, srcPtr.getValue(0));
							dst.putByte(1, srcPtr.getValue(1));
							dst.putByte(0, srcPtr.getValue(2));
							dst.putByte(3, (byte)255);
							srcPtr.advance(3);
						}
						dst.advance(4);
					}
					src.advance(-(width * 3));
				}
				// The output now has four bytes per pixel, so the upload has to use the
				// four-channel format.
				glFormat = 6408;
			}
			else if (glFormat == 6408)  // BGRA -> RGBA
			{
				int texW = toPowerOfTwo(width);
				ByteCursor oldData = rawData;
				rawData = new ByteCursor(ResourceCache.getBuffer(), 0);

				ByteCursor dst = new ByteCursor(rawData);
				ByteCursor src = new ByteCursor(oldData);
				// The multiply comes before the shift, so this is (height-1)*width*4 bytes, the
				// start of the last row.
				src.advance((height - 1) * width << 2);
				ByteCursor srcPtr = new ByteCursor(src);

				for (int y = 0; y < height; y++)
				{
					srcPtr.copyState(src);
					for (int x = 0; x < texW; x++)
					{
						if (x < width)
						{
							dst.putByte(2, srcPtr.getValue(0));
							dst.putByte(1, srcPtr.getValue(1));
							dst.putByte(0, srcPtr.getValue(2));
							dst.putByte(3, srcPtr.getValue(3));
							srcPtr.advance(4);
						}
						dst.advance(4);
					}
					src.advance(-(width << 2));
				}
			}
		}
		else if (stride <= 1024)
		{
			// Small palette: build a paletted compressed texture (palette followed by 8-bit indices)
			ByteBuffer nioBuf = GlState.getDirectBuffer();
			// Index rows are read bottom-up, the same flip as the other paths.
			int srcY = height - 1;
			int texW = toPowerOfTwo(width);
			int texH = toPowerOfTwo(height);

			int savedFormat;
			// The compressed format follows dataType, and the same choice picks 4-byte or 2-byte
			// palette entries below.
			if (5121 == dataType)
			{
				savedFormat = 35734;
			}
			else
			{
				savedFormat = 35736;
			}
			compressedFormat = savedFormat;

			boolean hasAlpha = (glFormat == 6408);
			// Number of palette entries. A stride of 1024 with alpha and a stride of 768 without
			// both give 256.
			int count = stride / (hasAlpha ? 4 : 3);

			int srcIdx, dstIdx, i, rIdx, gIdx, bIdx, aIdx;

			if (hasAlpha)
			{
				if (5121 == dataType)
				{
					// RGBA 8888
					srcIdx = 0;
					dstIdx = 0;
					for (i = 0; i < count; i++)
					{
						aIdx = srcIdx + 2;
						rgbRow[dstIdx] = (byte) paletteData.getValue(aIdx);
						aIdx = srcIdx + 1;
						rgbRow[dstIdx + 1] = (byte) paletteData.getValue(aIdx);
						aIdx = srcIdx;
						rgbRow[dstIdx + 2] = (byte) paletteData.getValue(aIdx);
						aIdx = srcIdx + 3;
						rgbRow[dstIdx + 3] = (byte) paletteData.getValue(aIdx);
						dstIdx += 4;
						srcIdx += 4;
					}
					headerSize = count * 4;
				}
				else
				{
					// RGBA 4444
					srcIdx = 0;
					dstIdx = 0;
					for (i = 0; i < count; i++)
					{
						rIdx = srcIdx + 3;
						int rNib = paletteData.getValue(rIdx) >> 4;
						gIdx = srcIdx;
						int gNib = paletteData.getValue(gIdx) >> 4;
						bIdx = srcIdx + 1;
						int bNib = paletteData.getValue(bIdx) >> 4;
						aIdx = srcIdx + 2;
						int aNib = paletteData.getValue(aIdx) >> 4;

						// Pack BGRA source: low byte = (blue << 4) | alpha, high byte = (red << 4) | green
						rgbRow[dstIdx] = (byte)((gNib << 4) | rNib);
						rgbRow[dstIdx + 1] = (byte)((aNib << 4) | bNib);
						srcIdx += 4;
						dstIdx += 2;
					}
					headerSize = count * 2;
				}
			}
			else if (5121 == dataType)
			{
				// RGB 8888 -> RGBA
				srcIdx = 0;
				dstIdx = 0;
				for (i = 0; i < count; i++)
				{
					rIdx = srcIdx + 2;
					rgbRow[dstIdx] = (byte) paletteData.getValue(rIdx);
					gIdx = srcIdx + 1;
					rgbRow[dstIdx + 1] = (byte) paletteData.getValue(gIdx);
					bIdx = srcIdx;
					rgbRow[dstIdx + 2] = (byte) paletteData.getValue(bIdx);
					// RGB entries get opaque alpha so every entry is 4 bytes.
					rgbRow[dstIdx + 3] = (byte)255;
					dstIdx += 4;
					srcIdx += 3;
				}
				headerSize = count * 4;
			}
			else
			{
				// RGB 4444
				srcIdx = 0;
				dstIdx = 0;
				for (i = 0; i < count; i++)
				{
					rIdx = srcIdx;
					int rNib = paletteData.getValue(rIdx) >> 4;
					gIdx = srcIdx + 1;
					int gNib = paletteData.getValue(gIdx) >> 4;
					bIdx = srcIdx + 2;
					int bNib = paletteData.getValue(bIdx) >> 4;

					// Pack BGR source with opaque alpha: low byte = (blue << 4) | 0xF, high byte = (red << 4) | green
					rgbRow[dstIdx] = (byte)((rNib << 4) | 15);
					rgbRow[dstIdx + 1] = (byte)((bNib << 4) | gNib);
					srcIdx += 3;
					dstIdx += 2;
				}
				headerSize = count * 2;
			}

			// The palette goes at the start of the direct buffer and the index rows follow it.
			nioBuf.put(rgbRow, 0, headerSize);
			dstIdx = 0 + headerSize;

			// Each row copies width index bytes from source row srcY, then moves the destination
			// by texW. With width 100, texW 128 and height 50, rows start at headerSize,
			// headerSize+128, and so on, and the gaps are not written.
			for (int y = 0; y < height; y++, srcY--)
			{
				srcIdx = pixelData.getOffset() + srcY * width;
				((Buffer) nioBuf).position(dstIdx);
				nioBuf.put(pixelData.getData(), srcIdx, width);
				dstIdx += texW;
			}

			// One index byte per texel over the padded size.
			imageSize = texW * texH;
		}
		else if (paletted)
		{
			// Indexed -> RGBA expansion
			int texW = toPowerOfTwo(width);

			// Indices are 16 bits, little-endian: low byte at x*2, high byte at x*2+1. Bytes
			// 0x05,0x01 give index 261, which is byte offset 783 in a 3-byte palette.
			rawData = new ByteCursor(ResourceCache.getBuffer(), 0);
			ByteCursor pal = new ByteCursor(paletteData);
			ByteCursor srcPix = new ByteCursor(pixelData);
			ByteCursor dst = new ByteCursor(rawData);
			ByteCursor palEntry = new ByteCursor(pal);
			ByteCursor srcEntry = new ByteCursor(srcPix);

			if (dataType == 5121)
			{
				if (glFormat == 6407)
				{
					// RGB palette -> RGBA output
					for (int y = 0; y < height; y++)
					{
						int rowBase = (height - 1 - y) * width;
						// Shifting by one converts the pixel offset into a byte offset, since each
						// index is two bytes.
						srcEntry.setOffset(srcPix.getOffset() + (rowBase << 1));
						for (int x = 0; x < texW; x++)
						{
							if (x < width)
							{
								palEntry.setOffset(pal.getOffset()
									+ 3 * ((srcEntry.getValue(1 + (x << 1)) << 8)
									| srcEntry.getValue(x << 1)));
								dst.putByte(2, palEntry.getValue(0));
								dst.putByte(1, palEntry.getValue(1));
								dst.putByte(0, palEntry.getValue(2));
								dst.putByte(3, (byte)255);
							}
							dst.advance(4);
						}
					}
					// As in the plain path, the output now has four bytes per pixel.
					glFormat = 6408;
				}
				else
				{
					// RGBA palette -> RGBA output
					for (int y = 0; y < height; y++)
					{
						int rowBase = srcPix.getOffset() + ((height - 1 - y) * width << 1);
						srcEntry.setOffset(rowBase);
						for (int x = 0; x < texW; x++)
						{
							if (x < width)
							{
								// RGBA palette entries are 4 bytes, so the index is shifted left
								// by two.
								palEntry.setOffset(pal.getOffset()
									+ (((srcEntry.getValue(1 + (x << 1)) << 8)
									| srcEntry.getValue(x << 1)) << 2));
								dst.putByte(2, palEntry.getValue(0));
								dst.putByte(1, palEntry.getValue(1));
								dst.putByte(0, palEntry.getValue(2));
								dst.putByte(3, palEntry.getValue(3));
							}
							dst.advance(4);
						}
					}
				}
			}
			else if (dataType == 32819)
			{
				// RGBA 4444 output
				if (glFormat == 6407)
				{
					for (int y = 0; y < height; y++)
					{
						int rowBase = srcPix.getOffset() + ((height - 1 - y) * width << 1);
						srcEntry.setOffset(rowBase);
						for (int x = 0; x < texW; x++)
						{
							if (x < width)
							{
								palEntry.setOffset(pal.getOffset()
									+ 3 * ((srcEntry.getValue(1 + (x << 1)) << 8)
									| srcEntry.getValue(x << 1)));
								// Keeps the top four bits of each channel. Byte 0 is red in the
								// high nibble with 15 in the low nibble for opaque, and byte 1 is
								// blue high and green low.
								int rByte = palEntry.getValue(0) >> 4;
								dst.putByte(0, (byte)((rByte << 4) | 15));
								int gByte = palEntry.getValue(1) >> 4;
								int bByte = palEntry.getValue(2) >> 4;
								dst.putByte(1, (byte)((bByte << 4) | gByte));
							}
							dst.advance(2);
						}
					}
					glFormat = 6408;
				}
				else
				{
					for (int y = 0; y < height; y++)
					{
						int rowBase = srcPix.getOffset() + ((height - 1 - y) * width << 1);
						srcEntry.setOffset(rowBase);
						for (int x = 0; x < texW; x++)
						{
							if (x < width)
							{
								palEntry.setOffset(pal.getOffset()
									+ 4 * ((srcEntry.getValue(1 + (x << 1)) << 8)
									| srcEntry.getValue(x << 1)));
								int aByte = palEntry.getValue(3) >> 4;
								int rByte = palEntry.getValue(0) >> 4;
								dst.putByte(0, (byte)((rByte << 4) | aByte));
								int gByte = palEntry.getValue(1) >> 4;
								int bByte = palEntry.getValue(2) >> 4;
								dst.putByte(1, (byte)((bByte << 4) | gByte));
							}
							dst.advance(2);
						}
					}
				}
			}
		}

		return bmp;
	}

	/**
	 * Frees the current handle before asking GL for one new name and stores it in the inherited
	 * handle. A returned 0 counts as failure.
	 */
	private boolean generateHandle()
	{
		releaseHandle();
		int[] tmp = new int[1];
		GlState.genTextures(tmp);
		int texId = tmp[0];
		handle = texId;
		return texId != 0;
	}

	/**
	 * Runs after each upload: sets filtering and clamp wrap, unbinds the texture, marks the
	 * component dirty and clears flag bit 2.
	 */
	private void applyDefaultState()
	{
		GlState.setTextureFilter(9728, 9729);
		GlState.setTextureWrap(33071, 33071);
		GlState.bindTexture(0);
		setDirtyFlag();
		clearFlagBits(2);
	}

	@Override
	public final boolean isVisible()
	{
		// Needs a model. The handle is made before flag 16 is checked, so that path returns false
		// with a fresh handle and after resetting the model.
		if (model == null)
		{
			return false;
		}
		else if (!generateHandle())
		{
			String msg = "get failed id = " + handle + "!!";
			return false;
		}
		else if ((getFlags() & 16) != 0)
		{
			clearFlagBits(16);
			getModel().reset();
			return false;
		}
		else
		{
			int texW = toPowerOfTwo(width);
			int texH = toPowerOfTwo(height);

			GlState.bindTexture(handle);

			Bitmap bmp = buildBitmap();
			if (bmp != null)
			{
				Bitmap texBmp = bmp;
				// A PNG whose size is not a power of two is drawn into a padded bitmap at the
				// top-left corner. If that bitmap cannot be made, the decoded one is recycled and
				// false is returned.
				if (width != texW || height != texH)
				{
					// Copy into a power-of-two sized bitmap
					texBmp = createBitmap(texW, texH);
					if (texBmp == null)
					{
						bmp.recycle();
						return false;
					}
					Canvas canvas = new Canvas(texBmp);
					BitmapDrawable drawable = new BitmapDrawable(bmp);
					drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
					drawable.draw(canvas);
				}

				// Both upload branches below read the shared direct buffer, which buildBitmap also
				// fills for the compressed path.
				texBmp.copyPixelsToBuffer(GlState.getDirectBuffer());
				GlState.texImage2D(6408, texW, texH, 6408, dataType, GlState.getDirectBuffer());

				bmp.recycle();
				texBmp.recycle();
			}
			else if (paletted && stride <= 1024)
			{
				GlState.compressedTexImage2D(compressedFormat, texW, texH, imageSize + headerSize, GlState.getDirectBuffer());
			}
			else
			{
				// Uses the rawData buffer prepared by buildBitmap, or the texture's own pointer
				// when no conversion ran.
				GlState.loadTexture(glFormat, texW, texH, glFormat, dataType, rawData);
			}

			applyDefaultState();
			return true;
		}
	}

	public final void setWidth(int w)
	{
		width = w;
	}

	public final void setPixelData(ByteCursor pixels)
	{
		pixelData = pixels;
	}

	@Override
	public final boolean isActive()
	{
		// Re-uploads into the handle made by isVisible and returns false when there is none yet.
		if (model == null)
		{
			return false;
		}
		else if (handle == 0)
		{
			return false;
		}
		else
		{
			GlState.bindTexture(handle);

			Bitmap bmp = buildBitmap();
			if (bmp != null)
			{
				bmp.copyPixelsToBuffer(GlState.getDirectBuffer());
				// The sub-image upload uses the decoded width and height, not the padded size.
				GlState.texSubImage2D(width, height, 6408, dataType, GlState.getDirectBuffer());

				bmp.recycle();
				bmp.recycle();
			}
			else
			{
				int texW = toPowerOfTwo(width);
				int texH = toPowerOfTwo(height);

				if (paletted && stride <= 1024)
				{
					// A compressed image is uploaded as a whole, so this branch replaces the
					// handle rather than updating it.
					if (!generateHandle())
					{
						return false;
					}
					GlState.bindTexture(handle);
					GlState.compressedTexImage2D(compressedFormat, texW, texH, imageSize + headerSize, GlState.getDirectBuffer());
				}
				else
				{
					GlState.loadSubTexture(texW, texH, glFormat, dataType, rawData);
				}
			}

			applyDefaultState();
			return true;
		}
	}

	public final void setHeight(int h)
	{
		height = h;
	}

	public final void setPaletteData(ByteCursor palette)
	{
		paletteData = palette;
	}

	public final void setGlFormat(int fmt)
	{
		glFormat = fmt;
	}

	public final void setBytesPerPixel(int bpp)
	{
		bytesPerPixel = bpp;
	}

	public final void setByteCount(int count)
	{
		byteCount = count;
	}

	/**
	 * A paletted texture with a stride of 1024 or less takes the compressed path in buildBitmap,
	 * isVisible and isActive.
	 */
	public final void setStride(int s)
	{
		stride = s;
	}
}
