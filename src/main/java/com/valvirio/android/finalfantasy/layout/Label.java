package com.valvirio.android.finalfantasy.layout;

/**
 * Holds the text of a label.
 */
public final class Label {

    //----------------------------------------------------------------------------------
    // FIELDS
    //----------------------------------------------------------------------------------
	
	/** The label text. */
    public String label;

    
    //----------------------------------------------------------------------------------
    // CTOR
    //----------------------------------------------------------------------------------
    
    /**
     * Creates a new label with the specified value.
     */
    public Label(String label) {
    	// The string is stored as passed with no check, so a null label is kept and read back as
    	// null.
    	this.label = label;
    }
}
