/*
 * Keeps one Texture and four Rect2 views built from the UVs of BattleAssets frames 0 to 3, and
 * hands out WindowSprites that draw with both. The texture is cleared before each load.
 * setTexture, createFrame and release only forward to load, createRenderer and clear.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.texture.Texture;
import com.valvirio.android.finalfantasy.layout.BattleAssets;
import com.valvirio.android.finalfantasy.math.Vector4;

import msf.core.ByteCursor;

public final class BattleRenderer
{
	
	private Texture cache;
	
	private Rect2[] views;
	
	
	public BattleRenderer()
	{		
		this.cache = new Texture();
		this.views = new Rect2[ 4 ];
		
		// BattleAssets.getFrame must succeed for indices 0 to 3, or construction fails.
		for ( int i = 0; i < 4; i++ )
		{		
			Vector4 tiles = BattleAssets.getFrame( i ).uv;
			this.views[ i ] = new Rect2( tiles );
		}		
	}	
	
	public final void clear()
	{		
		this.cache.clear();
	}	
	
	public final void load( ByteCursor source )
	{		
		this.cache.clear();
		this.cache.loadFromCanvas( source, 3 );
	}	

	
	public final ActionSprite createRenderer()
	{		
		// Every call builds a new WindowSprite over this renderer's same views array and texture
		// object.
		return new WindowSprite( this.views, this.cache );
	}	

	// Names the battle scene controller calls.
	public final void setTexture( ByteCursor source )
	{
		this.load( source );
	}

	public final ActionSprite createFrame()
	{
		return this.createRenderer();
	}

	public final void release()
	{
		this.clear();
	}
}
