package com.valvirio.android.finalfantasy.layout;

/**
 * Holds the text of a message.
 */
public final class Message {

    //----------------------------------------------------------------------------------
    // FIELDS
    //----------------------------------------------------------------------------------
	
	/** The message text. */
    public String message;

    
    //----------------------------------------------------------------------------------
    // CTOR
    //----------------------------------------------------------------------------------
    
    /**
     * Creates a new message with the specified value.
     */
    public Message(String message) {
    	// The string is stored as passed with no check, so a null message is kept and read back as
    	// null.
    	this.message = message;
    }
}
