/*
 * Runs the touch-selection step of a battle turn as a state polled once per frame. In phase 0,
 * update reads touch buffer 0 and tracks a touch-move-release selection over four sprite groups,
 * recording the touched sprite's animation state as pendingCommand. SpriteView sprites are
 * switched to target 2 and restarted when they are selected or left, and sound 100 plays for some
 * of those changes. attachSprites, detachSprites and the highlight and hide methods fill and empty
 * the groups from the owning BattleScreen. assignLayers sets the animation states that update
 * switches on.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.input.touch.TouchPoint;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;

import java.util.ArrayList;

/**
 * Turns touch input into sprite selection across four sprite groups. Group 0 holds animatedSprite,
 * group 1 the two actorSprites, group 2 the pageScroller, and group 3 the url links of the current cursor
 * set.
 */
public final class BattleTurnState extends BaseState
{	private SpriteView rowSprites[];	
	/**
	 * groups[0] to groups[3] hold the touchable sprites; selectedIndex is -1, or the chosen
	 * child's index within groups[activeGroup].
	 */
	private SpriteGroup2	groups[];	private int selectedIndex;
	/**
	 * Either -1 or 0 to 3, and it is set and cleared together with selectedIndex.
	 */
	private int activeGroup;
	/**
	 * pendingCommand is reset at the start of every update, so it carries a sprite's animation
	 * state for one frame only. phase 0 handles touches, phase 1 waits for target to stop, and
	 * phase 2 reports done once before returning to 0.
	 */
	private int pendingCommand;	private int phase;
	private Timer target;
	private int savedIndex;
	/**
	 * Holds the previous frame's pendingCommand, so a move can replay the sound only when the
	 * command changes.
	 */
	private int previousCommand;
	private TouchPoint input;	private BattleScreen owner;
	
	public BattleTurnState( BattleScreen owner )
	{		rowSprites = new SpriteView[ 4 ];
		for ( int i = 0; i < rowSprites.length; i++ )
		{			rowSprites[ i ] = new SpriteView();
		}		 
		groups = new SpriteGroup2[ 4 ];
		for ( int i = 0; i < groups.length; i++ )
		{			groups[ i ] = new SpriteGroup2();
		}						this.owner = owner;
		selectedIndex = -1;
		activeGroup = -1;
		pendingCommand = -1;
		phase = 0;
		target = null;
		savedIndex = -1;
		previousCommand = -1;
		for ( int i = 0; i < 4; i++ )
		{
			rowSprites[ i ].setAnimState( i );
		}			
		input = new TouchPoint();
	}	
	
	@Override
	public void update()
	{		
		// Flag bits are tested in a fixed order: bit 4 (release) first, then bit 1, which starts a
		// selection, then bit 2, which moves an existing one. A release therefore wins over the
		// other bits in the same frame.
		TouchPoint touch = Buffers.getInstance().getBuffer( 0 );
		this.input = touch;
		// Because this is cleared here, callers polling getPendingCommand only see a command on
		// the frame it was produced.
		this.pendingCommand = -1;
		
		switch ( this.phase ) 
		{			
		case 0: 
	
			int sound = -1;
			
			if ( ( touch.flags & 4 ) != 0 )
			{				
				// released: confirm the touched sprite and clear the selection
				if ( ( this.activeGroup >= 0 ) && ( this.activeGroup <= 3 ) )
				{					
					if ( this.selectedIndex != -1 )
					{						
						// The loop stops with i at the first active child under the point, which
						// becomes the pending command, or it ends with i equal to count when
						// nothing is hit.
						SpriteGroup2 group = this.groups[activeGroup - 0];
						int count = group.getChildCount();						
						int i = 0;
						while ( i < count )
						{
							BaseSprite2 sprite = group.getChild( i );
							if ( !sprite.isActive() || !sprite.containsPoint( ( int ) touch.posX, ( int ) touch.posY ) )
							{
								++i;
								continue;
							}
							
							this.pendingCommand = sprite.getAnimState();
							// Animation states 0 to 3 belong to animatedSprite, the actorSprites and the
							// pageScroller (see assignLayers). A sprite with any other state must be a
							// SpriteView, or the cast below throws.
							switch ( this.pendingCommand)
							{									case 0:										
								this.owner.animatedSprite.resetFrame();
								this.target = null;
								break;									case 1:										
								this.target = null;
								break;									case 2:										
								this.target = null;
								break;									case 3:										
								this.owner.pageScroller.onTouchEvent( 0, 0, 4 );
								this.target = null;
								break;									default:										
							{
								SpriteView view = ( SpriteView ) sprite;
								if ( view.getTarget() != 2 )
								{
									view.setTarget( 2 );
									view.start();
								}
								this.target = null;
								break;
							}
							}									
							break ;							}							

						// If the finger lifts over a different child, or over none at all (i
						// equals count), the originally selected child is reset too. Example: with
						// child 2 selected and the release over child 4, child 4 supplies the
						// command and both children go to target 2.
						if ( this.selectedIndex != i )
						{																
							BaseSprite2 previous = group.getChild( this.selectedIndex );
							switch ( previous.getAnimState()) 
							{								case 0:									
								this.owner.animatedSprite.resetFrame();
								break;								case 1:									
							case 2:									
								break;								case 3:									
								this.owner.pageScroller.onTouchEvent( 0, 0, 4 );
								break;								default:									
							{
								SpriteView view = ( SpriteView ) previous;
								if ( view.getTarget() != 2 )
								{
									view.setTarget( 2 );
									view.start();
								}
								break;
							}
							}								
						}							
					}					
					// Every release ends the selection, whether or not anything was hit.
					this.selectedIndex = -1;
					this.activeGroup = -1;
				}					
				sound = -1;
			}
			else
			{ 
				if ( ( touch.flags & 1 ) != 0 )
				{					
					// A new touch is ignored while a selection already exists.
					if ( this.activeGroup == -1 )
					{						for ( int i = 0; i < 4; i++ )
						{							
							// Groups are searched 0 to 3 and children in order. The first active
							// child under the point is taken, and setting i to 4 ends the outer
							// loop once a selection is made.
							SpriteGroup2 group = this.groups[i];
							int count = group.getChildCount();
							int j = 0;
							while ( j < count )
							{								
								BaseSprite2 sprite = group.getChild( j );								
								if ( !sprite.isActive() || !sprite.containsPoint( ( int ) touch.posX, ( int ) touch.posY ) )
								{
									j++;
									continue;
								}
								
								if ( ( this.selectedIndex != -1 ) && ( this.selectedIndex != j ) )
								{											
									BaseSprite2 previous = group.getChild( this.selectedIndex );
									switch ( previous.getAnimState() )
									{											case 0:												
										this.owner.animatedSprite.resetFrame();
										break;											case 1:												
										break;											case 2:												
										break;											case 3:												
										break;											default:												
									{
										SpriteView view = ( SpriteView ) previous;
										if ( view.getTarget() != 2 )
										{
											view.setTarget( 2 );
											view.start();
										}
										break;
									}
									}											
								}										
								else
								{											
									this.selectedIndex = j;
									this.activeGroup = i + 0;											
									this.pendingCommand = sprite.getAnimState();
									
									// States 0 to 3 are the fixed sprites, and of these only
									// animatedSprite changes its frame. Any higher state is a
									// SpriteView, which is switched to target 2 and sets sound
									// 100.
									switch ( this.pendingCommand ) 
									{											case 0:												
										this.owner.animatedSprite.useAltFrame();
										i = 4;
										break;											case 1:												
										i = 4;
										break;											case 2:												
										i = 4;
										break;											case 3:												
										i = 4;
										break;											default:												
									{
										SpriteView view = ( SpriteView ) sprite;
										if ( view.getTarget() != 2 )
										{
											view.setTarget( 2 );
											view.start();
										}
										sound = 100;
										i = 4;
										break;
									}
									}											
								}										
								break;
							}							
						}	
					}					
				} 
				else
				{					
					// A move applies only while a selection exists, and only the active group is
					// searched, so the selection cannot cross to another group.
					if ( ( ( touch.flags & 2 ) != 0 ) && ( this.activeGroup >= 0 ) && ( this.activeGroup <= 3 ) )
					{						
						// Compared after the loop, where j is the hit child's index, or count when
						// nothing is hit.
						int lastIndex = this.selectedIndex;
						SpriteGroup2 group = this.groups[activeGroup - 0];
						
						int count = group.getChildCount();
						int j = 0;
						for ( ; j < count; j++ )
						{								
							BaseSprite2 sprite = group.getChild( j );								if ( sprite.isActive() )
							{										
								if ( sprite.containsPoint( ( int ) touch.posX, ( int ) touch.posY ) )
								{										
									// Sliding onto a different child resets the old one; sound 100
									// plays only when the old one was a SpriteView.
									if ( this.selectedIndex != j )
									{											
										BaseSprite2 previous = group.getChild( this.selectedIndex );
										switch (previous.getAnimState())
										{											case 0:												
											this.owner.animatedSprite.resetFrame();
											sound = -1;
											break;											case 1:												
											sound = -1;
											break;											case 2:												
											sound = -1;
											break;											case 3:												
											sound = -1;
											break;											default:												
										{
											SpriteView view = ( SpriteView ) previous;
											if ( view.getTarget() != 2 )
											{
												view.setTarget( 2 );
												view.start();
											}
											sound = 100;
											break;
										}
										}											
									}										
									else
									{											
										sound = -1;
									}										
									this.selectedIndex = j;
								
									this.pendingCommand = sprite.getAnimState();
									
									switch ( this.pendingCommand ) 
									{										case 0:											
										this.owner.animatedSprite.useAltFrame();
										break;										case 1:											
										break;										case 2:											
										break;										case 3:											
										break;										default:											
									{
										// The sound plays when the sprite is newly switched to
										// target 2, or when the command differs from last frame's.
										// Staying on a link that is already at target 2 with the
										// same command is silent.
										SpriteView view = ( SpriteView ) sprite;
										if ( view.getTarget() != 2 )
										{
											view.setTarget( 2 );
											view.start();
											sound = 100;
											break;
										}
										if ( this.previousCommand != this.pendingCommand) 
										{												
											sound = 100;
										}											
										break;
									}
									}										
									break;
								}									
								
								// An active child with state 3 that the finger is not over still
								// sets the command. So while the pageScroller's group is active, a
								// move keeps reporting 3 even away from its area.
								switch ( sprite.getAnimState() ) 
								{										case 3:											
									this.pendingCommand = sprite.getAnimState();
								}										
							}								
						}														
						
						// This runs whenever the hit child differs from the one selected before
						// the move, including when nothing was hit. selectedIndex is left
						// unchanged when nothing was hit, so the selection survives a move off
						// every child.
						if ( lastIndex != j )
						{						
							BaseSprite2 previous = group.getChild(lastIndex);
							switch (previous.getAnimState())
							{								case 0:									
								this.owner.animatedSprite.resetFrame();
								break;								case 1:									
								break;								case 2:									
								break;								case 3:									
								break;								default:									
							{
								SpriteView view = ( SpriteView ) previous;
								if ( view.getTarget() != 2 )
								{
									view.setTarget( 2 );
									view.start();
								}
								break;
							}
							}								
						}
					} 
					else
					{						
						sound = -1;
					}					
				}				
			}			
			// At most one sound plays per frame; -1 means silence.
			if ( sound != -1 )
			{				
				SoundEffects.playSe( sound );
			}			
			break;		case 1:			
			boolean running = false;
			
			// A null target counts as not running, so phase 1 then moves on to phase 2 at once.
			if ( this.target != null )
			{				
				if ( this.target.isRunning() )
				{					
					running = true;
				}				
			}
				
				if ( running == false )
				{					
					this.phase = 2;
				}				
				break;			
			// Phase 2 lasts one update, the only frame in which isDone returns 1.
			case 2:				
				this.phase = 0;				
		}		
		this.previousCommand = this.pendingCommand;
		// getState always reads 0 after an update.
		this.setState( 0 );
	}	public void dispose()
	{	
		// Owner sprites and links are taken out of the groups before the groups themselves are
		// released.
		this.detachSprites();
		for ( int i = 0; i < this.groups.length; i++ )
		{		
			this.groups[ i ].release();
		}			
	}	
	
	public void assignLayers()
	{	
		// The animation states given here are what update switches on: animatedSprite 0, actorSprites 1
		// and 2, pageScroller 3, links 5 and up.
		for ( int i = 0; i < 4; i++ )
		{
				
			SpriteView sprite = this.rowSprites[ i ];
			
			sprite.setListener( GameContext.getInstance().getSpriteSystem() );
			sprite.setIndex( 21 );
		}			
				
		for ( int i = 0; i < 2; i++ )
		{		
			this.owner.actorSprites[ i ].setAnimState( i + 1 );
		}		
		
		this.owner.animatedSprite.setAnimState( 0 );
		this.owner.pageScroller.setAnimState( 3 );
			
			for ( int i = 0; i < this.owner.urlLinks.size(); ++i )
			{			
				UrlLink link = (UrlLink)this.owner.urlLinks.get( i );
				// Links take states from 5 upward in list order, so none collides with the fixed
				// states 0 to 3, and 4 is never given.
				link.setAnimState( i + 5 );
			}				
				
	}	
	
	public TouchPoint getInput()
	{		
		return this.input;
	}
	
	public int getFlags()
	{		
		return this.input.flags;
	}
	
	public void attachSprites()
	{		
		this.groups[ 0 ].addChild( this.owner.animatedSprite );
		int i = 0;
		
		// step takes the values 1 and 2, adding actorSprites[0] and actorSprites[1] to group 1.
		int step = 1;		
		while ( step < 3 )
		{
			
			this.groups[ 1 ].addChild( this.owner.actorSprites[ i ] );
			
			int nextStep = step + 1;
			++i;
			step = nextStep;
		}			
		
		this.groups[ 2 ].addChild( this.owner.pageScroller );
		// Group 3 receives only the links of the set under the pageScroller's cursor.
		this.highlightTarget();
	}	
	
	public void detachSprites()
	{		
		this.groups[ 0 ].removeChild( this.owner.animatedSprite );
		int i = 0;
		int step = 1;
		
		// Mirrors attachSprites: after both actor sprites leave group 1, the pageScroller leaves
		// group 2 and every link leaves group 3.
		while ( true )
		{			
			if ( step >= 3 )
			{				
				this.groups[ 2 ].removeChild( this.owner.pageScroller );
				this.hideTargets();
				break;			
			}			

			
			SpriteGroup2 group = this.groups[ 1 ];
			group.removeChild( this.owner.actorSprites[ i ] );
			
			int nextStep = step + 1;
			++i;
			step = nextStep;
			
		}
	}	
	
	public void highlightTarget()
	{		
		// Links are stored back to back across sets: each set owns the next entryCount links after
		// those of the sets before it. Example: with entry counts 2 and 3 and the cursor on set 1,
		// links 2 to 4 are activated and added, and links 0 and 1 are deactivated.
		int setCount = StageConfig.groupSets[ 0 ].count;
		int cursorIndex = this.owner.pageScroller.getCursorIndex();
		int linkIndex = 0;
		
		for ( int set = 0; set < setCount; ++set )
		{			
			BannerGroup group = StageConfig.groupSets[ 0 ].items[ set ];
			int k = 0;
			
			while ( true ) 
			{				
				if ( k >= group.entryCount )
				{					
					break;				
				}				
				
				ArrayList links = this.owner.urlLinks;
				int nextIndex = linkIndex + 1;				
				// The urlLinks list must hold at least the sum of all entryCount values, or get
				// throws IndexOutOfBoundsException.
				UrlLink link = ( UrlLink ) links.get( linkIndex );				

				if ( cursorIndex == set )
				{					
					link.setActive( true );
					link.notifyStart();
					link.notifyFrameBegin();
					// A link already in group 3 is first removed by addChild and then reinserted,
					// so repeated calls do not duplicate it.
					this.groups[ 3 ].addChild( link );
				}				  
				else 
				{					
					link.setActive( false );
				}				
				
				k++;
				linkIndex = nextIndex;
			}			
		}		
	}	
	
	public void hideTargets()
	{		
		
		for ( int i = 0; i < this.owner.urlLinks.size(); i++ )
		{		
			UrlLink sprite = (UrlLink)this.owner.urlLinks.get( i );
			sprite.setActive( false );
			// Every link is stopped and removed, not just those of the current set.
			sprite.notifyFrameEnd();
			sprite.notifyStop();
			this.groups[ 3 ].removeChild(sprite);
		}			
	}	
	
	/**
	 * Uses the same back-to-back layout as highlightTarget, but with altCount over
	 * cursorSprites. It only toggles activity and never touches a group.
	 */
	public void highlightCommands()
	{		
		int setCount = StageConfig.groupSets[ 0 ].count;
		int cursorIndex = this.owner.pageScroller.getCursorIndex();
		int spriteIndex = 0;
		
		for ( int set = 0; set < setCount; ++set )
		{			
			BannerGroup group = StageConfig.groupSets[ 0 ].items[ set ];
			int k = 0;
			
			while ( true )
			{				
				if ( k >= group.labelCount )
				{					
					break;	 
				}				
				
				ArrayList sprites = this.owner.cursorSprites;		
				
				int nextIndex = spriteIndex + 1;				
				
				// Needs at least the sum of all labelCount values in cursorSprites, for the same
				// reason as highlightTarget.
				ForwardingSprite sprite = ( ForwardingSprite ) sprites.get( spriteIndex );
				
				if ( cursorIndex == set ) 
				{					
					sprite.setActive( true );
				}
				else
				{
					sprite.setActive( false );
				}

				k++;

				spriteIndex = nextIndex;

			}			
		}		
	}	
	
	public void hideCommands()
	{		
		for ( int i = 0; i < this.owner.cursorSprites.size(); i++ )
		{		
			
			ForwardingSprite sprite = ( ForwardingSprite ) this.owner.cursorSprites.get( i );
			sprite.setActive( false );
		}			
	}	
	
	public int getPendingCommand()
	{		
		return this.pendingCommand;
	}	
	
	public void clearPendingCommand()
	{		
		this.pendingCommand = -1;
	}	
	
	public int isDone()
	{		
		int done;
		
		// Returns an int flag rather than a boolean: 1 during phase 2, otherwise 0.
		if ( this.phase == 2 )
		{			
			done = 1;
		} 
		else
		{			
			done = 0;
		}		
		
		return done;
	}	
	
	public int getSavedIndex()
	{		
		return this.savedIndex;
	}
}
