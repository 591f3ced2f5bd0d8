/*
 * Holds one mutable 2D position; the no-argument form starts from whatever a default Vector2
 * holds.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

public final class Anchor
{    
	public Vector2 position;
	
	public Anchor()
	{
		this.position = new Vector2();
	}
	
	public Anchor( float x, float y )
	{	
		this.position = new Vector2( x, y );
	}	
}
