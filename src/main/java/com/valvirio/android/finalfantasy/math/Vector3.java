/*
 * Holds a three-component float vector; both constructors leave x and y at zero.
 */
package com.valvirio.android.finalfantasy.math;

/**
 * Vector model
 *
 */
public final class Vector3
{
    public float xComponent, yComponent, zComponent;

    /**
     * Constructor
     */
    public Vector3()
    {
    }

    /**
     * Constructor
     */
    public Vector3(float zComponent)
    {
    	// These explicit zeros repeat the field defaults.
    	xComponent = 0.0f;
    	yComponent = 0.0f;
    	this.zComponent = zComponent;
    }
}
