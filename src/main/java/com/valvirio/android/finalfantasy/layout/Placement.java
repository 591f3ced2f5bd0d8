package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;

/**
 * Holds a rectangle together with an offset.
 */
public final class Placement {

    //----------------------------------------------------------------------------------
    // FIELDS
    //----------------------------------------------------------------------------------
	
	/** The bounds of the placement. */
    public Rect bounds;
    
    /** The x-offset of the placement. */
    public int offsetX;
    
    /** The y-offset of the placement. */
    public int offsetY;
    

    //----------------------------------------------------------------------------------
    // CTOR
    //----------------------------------------------------------------------------------

    /**
     * Creates a new placement definition.
     */
    public Placement() {
        // The empty constructor gives a fresh Rect, so bounds is not null afterwards.
        bounds = new Rect();
    }
    
    /**
	 * Creates a new placement definition with the specified
     * values.
	 */
	public Placement(Rect bounds, int offsetX, int offsetY) {
		// The rect is stored as passed, not copied, so the placement and the caller share it.
		this.bounds = bounds;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
}
