package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class PointHolder2
{    
	public Vector4 area;
	
	public PointHolder2()
	{
		this.area = new Vector4();
	}
	
	/**
	 * The third component is always 20.0; only x, y and w vary.
	 */
	public PointHolder2( float x, float y, float w )
	{	
		this.area = new Vector4( x, y, 20.0F, w );
	}    
}
