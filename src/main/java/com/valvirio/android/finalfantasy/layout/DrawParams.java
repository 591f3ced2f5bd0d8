package com.valvirio.android.finalfantasy.layout;

/**
 * Draw parameters of one panel: its id, its position and size on screen, the source rectangle in
 * its texture and its flags (bit 1 lays a gauge out downward).
 */
public final class DrawParams
{
	public int index;
	public short x;
	public short y;
	public int span;
	public int height;
	public float srcX;
	public float srcY;
	public float srcWidth;
	public float srcHeight;
	public int flags;

	public DrawParams()
	{
	}

	public DrawParams(int index, short x, short y, int span, int height, float srcX, float srcY, float srcWidth, float srcHeight, int flags)
	{
		this.index = index;
		this.x = x;
		this.y = y;
		this.span = span;
		this.height = height;
		this.srcX = srcX;
		this.srcY = srcY;
		this.srcWidth = srcWidth;
		this.srcHeight = srcHeight;
		this.flags = flags;
	}
}
