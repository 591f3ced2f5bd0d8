package com.valvirio.android.finalfantasy.layout;

/**
 * Holds the text of a caption.
 */
public final class Caption {

    //----------------------------------------------------------------------------------
    // FIELDS
    //----------------------------------------------------------------------------------
	
	/** The text caption. */
    public String text;

    
    //----------------------------------------------------------------------------------
    // CTOR
    //----------------------------------------------------------------------------------
    
    /**
     * Creates a new caption with the specified value.
     */
    public Caption(String text) {
    	// The string is stored as passed with no check, so a null text is kept and read back as
    	// null.
    	this.text = text;
    }
}
