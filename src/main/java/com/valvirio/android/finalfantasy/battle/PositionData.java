package com.valvirio.android.finalfantasy.battle;

// Holds two coordinates and a layer value
public final class PositionData
{
	private int  xPos;
	private int  yPos;
	private short layer;

	/**
	 * All three values are fixed here; the class has no setters.
	 */
	public PositionData(int x, int y, short layerDepth)
	{
		xPos = x;
		yPos = y;
		layer = layerDepth;
	}

}
