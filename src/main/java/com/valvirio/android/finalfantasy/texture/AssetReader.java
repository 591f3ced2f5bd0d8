/*
 * Reads Android asset files for the texture loaders. open finds the file through
 * MemoryUtils.activity's AssetManager and records its size, read fills a caller's array from the
 * open stream, and close releases that stream. One stream is held at a time, so open first closes
 * any stream still held, and getSize reports the size recorded at open until close resets it to 0.
 */
package com.valvirio.android.finalfantasy.texture;

import com.valvirio.android.finalfantasy.MemoryUtils;

import java.io.IOException;
import java.io.InputStream;

/********************************************/
//   :Class : Asset file reader
/********************************************/
public final class AssetReader
{
    private InputStream         stream   = null;
    private String              path;
    private long                size     = 0;
    /**
     * Set by close and cleared by the next successful open, so a second close in a row returns
     * false.
     */
    private boolean             closed   = false;
    private int                 state    = 0;
    
    /********************************************/
    //   :Method : Read command
    /********************************************/
    public final int read(byte[] buf, int ofs, int size)
    {
    	int read = 0;
    
    	if(stream != null)
    	{
    		// Loops because one stream read may return fewer bytes than asked: 100 bytes delivered
    		// as 60 then 40 take size from 100 to 40 to 0 while ofs moves to 60, then 100. A
    		// negative count ends the loop at end of stream.
    		while(size > 0)
    		{
    			try
    			{
    				read = stream.read(buf, ofs, size);
    				if(read < 0)
    				{
    					break;
    				}
    				size -= read;
    				ofs += read;
    			}
    			catch(Exception e)
    			{
    				String ex = e.toString()+" buf.length = "+buf.length+", ofs = "+ofs+", size = "+size;
    				break;
    			}
    		}
    	}
    	else
    	{
            return 0;
    	}
    
    	// The result only tells whether a stream was open, and TgaImage.loadFile treats 0 as
    	// failure.
    	return 1;
    }

    /********************************************/
    //   :Method : Close command
    /********************************************/
    public final boolean close()
    {
        if(stream == null)
        {
    		return false;
        }
    
    	if(closed)
    	{
    		return false;
    	}
    
    	try
    	{
    		stream.close();
    
    		stream = null;
    
    	}
    	catch(IOException e)
    	{
    		
    	}
    
    	closed = true;
    
    	size = 0;
    
    	return true;
    }

    /********************************************/
    //   :Method : Open command
    /********************************************/
    public final boolean open(String fileName)
	{
		if(stream != null)
		{
			close();
		}
		
		String mes = "Load File: " + fileName;
		
		try
		{
			stream = MemoryUtils.activity.getResources().getAssets().open(fileName);
			// available() is the byte count the stream can supply without blocking, taken once
			// here.
			size = stream.available();
		}
		catch (Exception e)
		{
			String ex = e.toString();
		}
		
		if(stream == null)
		{
			String mes2 = "File Not Found!! : " + fileName;
			
			return false;
		}
		
		if(closed)
		{
			closed = false;
		}
		
		state = 2;
		
		path = fileName;
		
		return true;
	}

    /********************************************/
    //   :Method : Skip 8-byte header
    /********************************************/
    public final int skipHeader() throws IOException
    {
		if(stream == null)
		{
			return -1;
		}

		stream.skip(8);

		return 0;
	}
    public final int getSize()
    {
    	return (int)size;
    }

    public final int length()
    {
        return getSize();
    }
}
