/*
 * Holds a four-component position; the three-argument form puts x and y first, fixes the third
 * component at 20 and puts w last.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class PointHolder2
{    
	public Vector4 position;
	
	public PointHolder2()
	{
		this.position = new Vector4();
	}
	
	public PointHolder2( float x, float y, float w )
	{	
		this.position = new Vector4( x, y, 20.0F, w );
	}    
}
