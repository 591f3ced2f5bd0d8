package com.valvirio.android.finalfantasy.math;

/**
 * Rect model
 *
 */
public final class ScreenRect
{
    /**
     * The fields are shorts, so each holds at most 32767.
     */
    public short left, top, width, height;

    /**
     * Constructor
     */
    public ScreenRect()
    {
    	// Set the default 480x320 rect
    	left = 0;
    	top = 0;
    	width = 480;
    	height = 320;
    }

    /**
     * Constructor that leaves every field zero
     */
    public ScreenRect(byte unused)
    {
    }
}
