/*
 * Holds a 2D position; the one-argument form fixes x at 145 and takes only y.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

public final class Offset
{	public Vector2 position;		
	public Offset()
	{		
		this.position = new Vector2();
	}		
	public Offset( float y )
	{		
		this.position = new Vector2( 145.0F, y );
	}	
}
