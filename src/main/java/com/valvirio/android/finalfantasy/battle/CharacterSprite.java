/*
 * A Timer sprite that drives a CameraController built around itself. It keeps the controller's
 * position, rectangle and flags in step with the timer's offset, bounds and target.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;

public final class CharacterSprite extends Timer
{	
	private CameraController cursor;	
	
	public CharacterSprite()
	{		
		super( 1 );
		this.cursor = new CameraController( this );
	}	
	
	@Override
	public void setOffset( float x, float y )
	{		
		super.setOffset( x, y );
		this.cursor.moveTo( x, y );
	}	
	
	@Override
	public void advance( int frame ) 
	{		boolean stopAfter = true;		
		int target = this.getTarget();
		
		if ( this.isReverse() )
		{			
			stopAfter = false;
		}	 
		
		// Work happens only for a running timer with a target. The controller is updated on every
		// such call, and the timer stops unless playback is reversed or target 1 is still waiting.
		if ( ( target != -1 ) && ( this.isRunning() ) )
		{			
			switch ( target )
			{				
			case 0: 
				
				break;

			case 1:				
				// Target 1 keeps running while controller flag 0x40 is set. Once the flag clears,
				// a forward timer stops, while a reversed one re-arms target 1, which counts
				// another tap and sets 0x40 again.
				if ( ( this.cursor.getFlags() & 0x40 ) == 0 )
				{					
					this.cursor.setFlags( 0 );
					
					if ( !this.isReverse() )
					{					
						stopAfter = true;
						break ;
					} 
					this.setTarget( target );
				}				
				
				stopAfter = false;
				break;
			}			
			
			this.cursor.update();
			
			if ( stopAfter )
			{				
				this.stop();
			}				
		}			
	}
	
	@Override
	public void setPosition( int width, int height ) 
	{		
		super.setPosition( width, height );
		CameraController camera = this.cursor;
		Rect area = camera.getBounds();
		// Keeps the controller's current x and y and replaces only the width and height.
		this.cursor.setRect( area.x, area.y, width, height );
	}	
	
	@Override
	public void setBounds( int x, int y, int width, int height ) 
	{		
		super.setBounds( x, y, width, height );
		this.cursor.setRect( x, y, width, height );
	}	
	
	@Override
	public void apply()
	{		
		if ( this.isActive() )
		{			
			Position offset = this.getOffset();
			Rect2 bounds = this.getBounds();
			// Each draw places the controller at the bounds origin plus the offset, so a parent
			// group's temporary offset shift is included.
			this.cursor.moveTo( offset.offsetX + bounds.x, offset.offsetY + bounds.y );
			this.cursor.apply();
		}		
	}	
	
	@Override
	public void setTarget( int newTarget ) 
	{		
		// Negative targets are ignored completely, including by the Timer's own setTarget.
		if ( newTarget >= 0 )
		{			
			super.setTarget( newTarget );
				
			// Target 0 sets flag 32, target 1 counts a tap and sets 64, and target 2 clears the
			// flags. Any other target leaves the flags as they were.
			switch ( newTarget )
			{				
			case 0:					
				this.cursor.setFlags( 32 );
				return;
				
			case 1 : 				
				this.cursor.incrementTapCount();
				this.cursor.setFlags( 64 );
				return;
			
			case 2: 				
				this.cursor.setFlags( 0 );
				break;
			}		
		}
	}
}
