/*
 * Pairs a sprite with an optional Effect hit region and an ActionSprite model. Hit testing goes
 * through the region alone, and drawing does nothing because apply is empty.
 */
package com.valvirio.android.finalfantasy.battle;

public class Actor extends BaseSprite2
{	private Effect region;
	private ActionSprite model;
	
	public Actor()
	{	
		this.region = null;
		this.model = null;
	}
	
	public final void setModel( ActionSprite model )
	{		
		this.model = model;
	}
	
	public final void setRegion( Effect region )
	{	
		this.region = region;
	}	
	
	@Override
	public final void apply()
	{		
	}	
	
	@Override
	public final boolean containsPoint( int x, int y )
	{	
		boolean hit;
		// Without a region no point ever hits, so a new Actor cannot be touched until setRegion is
		// called.
		if ( this.region != null )
		{			
			hit = this.region.containsPoint( x, y );
		} else
		{			
			hit = false;
		}		
		return hit;
	}	
	
	public final Effect getRegion()
	{		
		return this.region;
	}	
	
	public final ActionSprite getModel()
	{		
		return this.model;
	}

}
