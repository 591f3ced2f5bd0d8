/*
 * A sprite that owns an ordered list of children and keeps each child's parent link in step with
 * it. update passes to every child, and apply draws each child shifted by the group's offset, then
 * restores the child's offset. The child count is tracked separately from the list by addChild and
 * removeChild.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

import java.util.ArrayList;

public final class SpriteGroup2 extends BaseSprite2
{	
	private ArrayList children;
	/**
	 * Mirrors children.size() as kept by addChild and removeChild; getChildCount and removeChild
	 * rely on it.
	 */
	private int count;	
	
	public SpriteGroup2()
	{			
		this.children = new ArrayList();
		this.count = 0;
	}	
	
	public BaseSprite2 getChild( int index )
	{			
		return ( BaseSprite2 ) this.children.get( index );
	}
	
	public void addChild( BaseSprite2 child )
	{
		int insertAt = 0;
	
		// A child coming from another group is removed from that group first. A child already in
		// this group is removed and reinserted, so adding it again does not duplicate it.
		SpriteGroup2 oldParent = child.getParent();
	
		if ( oldParent != null ) 
		{			
			oldParent.removeChild( child );
		}		
	
		int i = 0;
		
		// The child goes just after the first sibling whose group is lower than its own, or at the
		// end when there is none. Example: siblings with groups 5, 3, 1 and a new child of group 4
		// give 5, 3, 4, 1.
		while ( i < this.children.size() )
		{			
			
			insertAt = i + 1;			
			
			BaseSprite2 sibling = ( BaseSprite2 ) this.children.get( i );
			
			if ( sibling.getGroup() < child.getGroup() )
			{				
				break;
			}			
			
			i++;			
		}
		

		this.children.add( insertAt, child );
		child.setParent( this );
		this.count += 1;
	}	
	
	@Override
	public void update()
	{		
		for ( int i = 0; i < this.children.size(); i++ )
		{			
			BaseSprite2 child = ( BaseSprite2 ) this.children.get( i );
			child.update();
		}		
	}	
	
	@Override
	public void apply()
	{		
				
		// An inactive group draws none of its children, though update still reaches them.
		if ( this.isActive() )
		{			
			Position origin = this.getOffset();
			Vector2 saved = new Vector2();

			
			for ( int i = 0; i < this.children.size(); i++ )
			{				
				BaseSprite2 child = ( BaseSprite2 ) this.children.get( i );
				
				// draw the child shifted by this group's offset, then restore its own offset
				Position childOffset = child.getOffset();
				float childX = childOffset.offsetX;
				saved.posX = childX;
				float childY = childOffset.offsetY;
				saved.posY = childY;
				float baseX = childOffset.offsetX;
				float originX = origin.offsetX;
				childOffset.offsetX = baseX + originX;
				float baseY = childOffset.offsetY;
				float originY = origin.offsetY;
				childOffset.offsetY = baseY + originY;			
				child.apply();
				childOffset.offsetX = saved.posX;
				childOffset.offsetY = saved.posY;			
			}	
			return;
		}		
	}	

	public void removeChild( BaseSprite2 child )
	{		
		for ( int i = 0; i < this.count; i++ )
		{			
			BaseSprite2 current = ( BaseSprite2 ) this.children.get( i );			
			// Matching uses equals and removes only the first match. A child that is not found
			// keeps its parent link.
			if ( current.equals( child ) )
			{				
				this.children.remove( i );
				child.setParent( ( SpriteGroup2 ) null );
				this.count -= 1;	
				break;
			}			
		}
	}	
	
	public int getChildCount()
	{		
		return this.count;
	}	
	
	@Override
	public void release()
	{		
		super.release();
		
		// Removing from the end keeps the earlier indices valid while the list shrinks.
		for ( int i = this.children.size() - 1; i >= 0; i--)
		{			
			BaseSprite2 child = ( BaseSprite2 ) this.children.get( i );
			this.removeChild( child );
		}		
		this.children.clear();
	}	

	// Names the battle scene controller calls.
	public final void add( ActionSprite child )
	{
		this.addChild( child );
	}

	public final void clear()
	{
		// Empties the group through release, which also detaches every child.
		this.release();
	}

	public final void destroy()
	{
		this.release();
	}
}
