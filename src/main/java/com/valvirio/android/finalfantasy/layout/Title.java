package com.valvirio.android.finalfantasy.layout;

/**
 * Holds the text of a title.
 */
public final class Title {

    //----------------------------------------------------------------------------------
    // FIELDS
    //----------------------------------------------------------------------------------
	
	/** The title text. */
    public String title;

    
    //----------------------------------------------------------------------------------
    // CTOR
    //----------------------------------------------------------------------------------
    
    /**
     * Creates a new title with the specified value.
     */
    public Title(String title) {
    	// The string is stored as passed with no check, so a null title is kept and read back as
    	// null.
    	this.title = title;
    }
}
