/*
 * Plain holder of four signed byte fields: x, y, width and height.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata2;

public final class Slot
{
	public byte x;
	public byte y;
	public byte width;
	public byte height;
}
