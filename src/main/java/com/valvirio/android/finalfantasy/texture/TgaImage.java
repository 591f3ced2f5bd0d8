/*
 * Holds one TGA image in a byte buffer and hands out cursors into its parts. load wraps a buffer
 * already in memory, while loadFile reads a whole asset through AssetReader into a new array. Both
 * parse the 18-byte header into a PngInfo and call resolveFormat to pick an OpenGL format and a
 * bytes-per-pixel count. The pointer methods add the header, image-ID and colour-map sizes to the
 * buffer start, so load or loadFile must run first, since header is null until then. copyFrom
 * makes a second image that shares the buffer and header under another index.
 */
package com.valvirio.android.finalfantasy.texture;

import static android.opengl.GLES20.GL_LUMINANCE;
import static android.opengl.GLES20.GL_LUMINANCE_ALPHA;
import static android.opengl.GLES20.GL_RGB;
import static android.opengl.GLES20.GL_RGBA;

import msf.core.ByteCursor;

public class TgaImage
{
    private static final int[]  channelMasks     = new int[] {0xFF,  0, 0xFF,  0};

	/****************************************************************************/
	//   :Class : TGA Holder
	/****************************************************************************/
	private ByteCursor      pixels      	= null;
	/**
	 * After load, the offset just past the image data; after loadFile, the file size in bytes.
	 */
	private int             dataOffset      = 0;
	protected int           index           = 0;
	private int             bytesPerPixel             = 0;
	private int             glFormat                = 0;
	/**
	 * Set true by loadFile and copied by copyFrom; load leaves it as it was.
	 */
	private boolean         loaded          = false;
	private PngInfo         header			= null;

    private void resolveFormat()
    {
        // Image types follow TGA: 1 and 9 are colour-mapped, 2 and 10 truecolour, 3 and 11
        // greyscale, and the second of each pair is run-length encoded. Any other type leaves
        // glFormat and bytesPerPixel unchanged, which is 0 on a fresh instance.
        switch (header.imageType)
        {
            case 1: case 9:
            	if(header.colorMapType != 0)
            	{
                    // Pixels are indices into the palette, so the palette entry size picks the
                    // format: entries of 24 bits or fewer give RGB, larger ones RGBA. With no
                    // colour map nothing is set.
                    if (header.colorMapEntrySize <= 0x18)
                    {
                        glFormat = GL_RGB;
                        bytesPerPixel = 3;
                    }
                    else
                    {
                        glFormat = GL_RGBA;
                        bytesPerPixel = 4;
                    }
                }
                break;

            case 2: case 10:
                // Only a depth of 24 bits gives RGB; every other depth, 32 and 16 alike, is taken
                // as 4-byte RGBA.
                if( this.header.pixelDepth == 0x18 )
                {
                	bytesPerPixel = 3;
                    glFormat = GL_RGB;
                }
                else
                {
                	bytesPerPixel = 4;
                    glFormat = GL_RGBA;
                }
                break;

            case 3: case 11:
            	// 8 bits gives plain luminance; any other depth is treated as 2-byte luminance
            	// plus alpha.
            	if( this.header.pixelDepth == 0x8 )
                {
                	bytesPerPixel = 1;
                    glFormat = GL_LUMINANCE;
                }
                else
                {
                	bytesPerPixel = 2;
                    glFormat = GL_LUMINANCE_ALPHA;
                }
                break;
        }
    }

    /** Helper: check power of two */
    private static boolean isPowerOfTwo(int v)
    {
        // -v & v keeps only the lowest set bit, which equals v only when v has a single bit: 64
        // passes, while 96 gives 32 and fails. 0 also passes, so a zero size is returned
        // unchanged.
        return (-v & v) == v;
    }

    /** Helper: rounds up to a power of two via exp2(ceil(log2(v))) */
    private static float toFloatValue(int v)
    {
    	return MatrixMath.exp2(MatrixMath.ceil(MatrixMath.log2(v)));
	}

    /********************************************/
	//   :Method :Get height
	/********************************************/
    public final int getHeight()
    {
    	return this.header.height;
    }

    /** Returns width rounded up to a power of two. */
    public final int getAdjustedWidth()
    {
        int width = header.width;
        if (!isPowerOfTwo(width))
            width = (int) toFloatValue(width);
        return width;
    }

    /** Returns height rounded up to a power of two. */
    public final int getAdjustedHeight()
    {
        int height = header.height;
        if (!isPowerOfTwo(height))
            height = (int) toFloatValue(height);


        return height;
    }


    /** Returns a cursor past the 18-byte header. */
    public final ByteCursor getHeaderPointer()
    {
    	final ByteCursor returnValue = new ByteCursor(pixels);
        returnValue.advance(0x12);
        return returnValue;
    }
    /********************************************/
	//   :Method : Get palette pointer
	/********************************************/
    public final ByteCursor getPaletteOffset()
    {
    	final ByteCursor returnValue = new ByteCursor(pixels);
        returnValue.advance(header.paletteOffset);
        return returnValue;
    }
	public final ByteCursor getImageDataPointer()
	{
		final ByteCursor returnValue = new ByteCursor(pixels);
        returnValue.advance(header.dataOffset);
        return returnValue;
	}
	/********************************************/
	//   :Method : Get Data pointer
	/********************************************/
    public final ByteCursor getImagePointer()
    {
        final ByteCursor returnValue = new ByteCursor(pixels);
        // Skips the header, the image ID and the colour map: with no ID and 256 entries of 24
        // bits, the pixels start at 18 + 768 = 786.
        returnValue.advance((18 + header.idLength) + getStride());
    	return returnValue;
    }
    /********************************************/
	//   :Method : Get width * height
	/********************************************/
    public final int getByteCount()
    {
    	// Counts pixels, which equals bytes only at one byte per pixel, as with palette indices.
    	return header.width * header.height;
    }
	/********************************************/
	//   :Method : Get Pixel pointer
	/********************************************/
    public final ByteCursor getPixelPointer()
    {
    	final ByteCursor returnValue = new ByteCursor(pixels);
        returnValue.advance((18 + header.idLength) + getStride());
    	return returnValue;
    }
	/********************************************/
	//   :Method : Get data cursor
	/********************************************/
	public final ByteCursor getPixels()
	{
		return new ByteCursor(pixels);
	}
	public final int getIndex()
	{
		return index;
	}
	public final int getBytesPerPixel()
	{
		return bytesPerPixel;
	}
	public final int getGlFormat()
	{
		return glFormat;
	}
	public final boolean isLoaded()
	{
		return loaded;
	}
	public final boolean hasPalette()
	{
		return header.colorMapType != 0;
	}
	public final boolean isFlipped()
	{
		return header.yOrigin == 0;
	}
	public final TgaImage copyFrom(TgaImage other, int index)
	{
		this.index		 	= index;
		// Both images now hold the same ByteCursor and PngInfo objects, so they read the same
		// buffer.
		this.pixels         = other.pixels;
		this.dataOffset     = other.dataOffset;
		this.bytesPerPixel  = other.bytesPerPixel;
		this.glFormat       = other.glFormat;
		this.loaded         = other.loaded;
		this.header         = other.header;

		return this;
	}
	public final boolean load(ByteCursor data)
	{
	
		if(data == null)
		{
			return false;
		}
	
		pixels = new ByteCursor(data);
	
		this.header = new PngInfo(pixels);
	
		resolveFormat();
	
		if(header.colorMapType != 0)
		{
			// For colour-mapped images this allows one byte per pixel index: no ID, 256 entries of
			// 24 bits and 64 x 64 pixels give 18 + 768 + 4096 = 4882.
			dataOffset = header.idLength + 18 + getStride() + getByteCount();
		}
		else
		{
			dataOffset = (header.idLength + 18);
			// The uncompressed size uses the image dimensions: a 100 x 60 RGB image gives
			// 18 + 100 * 60 * 3 = 18018.
			dataOffset += (header.width * header.height) * bytesPerPixel;
		}
	
		return true;
	}
    /********************************************/
	//   :Method : Load TGA Image
	/********************************************/
	public final boolean loadFile(String path)
	{
		// check input
		if(path == null)
		{
			return false;
		}
	
		AssetReader file = new AssetReader();
	
		if(!file.open(path))
		{
			// A failed open leaves no stream, so close also returns false, and both branches fail.
			if(!file.close())
			{
				return false;
			}
			return false;
		}
	
		// Get file size
		dataOffset = file.getSize();
		
		if(dataOffset == 0)
		{
			file.close();
			return false;
		}
	
		// Create data holder
		pixels = new ByteCursor(new byte[dataOffset], 0);
	
		// Read file data
		if(file.read(pixels.getData(), pixels.getOffset(), dataOffset) == 0)
		{
			// read returns 0 only when no stream is open; the new buffer is dropped before
			// failing.
			reset();
		
			return false;   // Error reading Texture data
		}
	
		header = new PngInfo(pixels);
		resolveFormat();
	
		if(!file.close())
		{
		
			// The header is already parsed, so pixels and header stay set even though this returns
			// false.
			return false;
		}
	
		path = "Load TGA "+path;
	
		loaded = true;
	
		return true;
	}
	/********************************************/
	//   :Method : Set texture index
	/********************************************/
	public final void setIndex(int index)
	{
		this.index = index;
	}
	/********************************************/
	//   :Method : Release Memory
	/********************************************/
	public boolean reset()
	{		
		// Only the buffer reference is dropped; header, format and loaded keep their values.
		pixels = null;
	
		return true;
	}
	/********************************************/
	//   :Method : Color map size in bytes
	/********************************************/
	public int getStride()
	{
		// Colour-map length times entry size in bytes: 256 entries of 24 bits give 256 * 3 = 768.
		return header.colorMapLength * (header.colorMapEntrySize >> 3);
	}
	public final PngInfo getHeader()
	{
		return header;
	}
	public final boolean isRle()
	{
		// Bit 8 separates the run-length types 9, 10 and 11 from types 1, 2 and 3.
		return (header.imageType & 8) != 0;
	}
	public final byte getIdLength()
	{
		return header.idLength;
	}
	public final byte getColorMapType()
	{
		return header.colorMapType;
	}
	public final int getColorMapLength()
	{
		return header.colorMapLength;
	}
	public final int getWidth()
	{
		return header.width;
	}
}
