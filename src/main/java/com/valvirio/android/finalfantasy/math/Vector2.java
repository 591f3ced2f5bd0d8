package com.valvirio.android.finalfantasy.math;

/**
 * Vector2 model
 *
 */
public final class Vector2
{
    /**
     * The default constructor leaves the origin, and the copy constructor copies values, so later
     * changes to the source have no effect.
     */
    public float posX, posY;

    /**
     * Constructor
     */
    public Vector2()
    {
    	// Reset the vector
    	reset();
    }

    /**
     * Constructor
     */
    public Vector2(float xComponent, float yComponent)
    {
    	posX = xComponent;
    	posY = yComponent;
    }

    /**
     * Constructor
     */
    public Vector2(Vector2 source)
    {
    	posX = source.posX;
    	posY = source.posY;
    }

    /**
     * Resets the vector (sets the vector to origin)
     */
    public final void reset()
    {
    	posX = 0.0f;
    	posY = 0.0f;
	}
};
