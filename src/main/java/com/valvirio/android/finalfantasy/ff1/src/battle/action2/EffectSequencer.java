/*
 * Loads one battle scene and manages the sprite actors drawn from it. loadScene fetches texture
 * data, map data and the code streams. createEffect builds an actor from the currently selected
 * target set, queue and frame offset, and appends it to that queue. The count methods walk the
 * selected stream, measuring widths and lines with the same base-code rule as ActionEffect.
 * dispose undoes everything in a fixed order.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.MessageReader;
import com.valvirio.android.finalfantasy.texture.Chainable;
import com.valvirio.android.finalfantasy.texture.ListNode;
import com.valvirio.android.finalfantasy.texture.NodeList;
import msf.core.ByteCursor;

/**
 * Owns the loaded battle data: scene bytes, one MessageReader per loaded file and four queues of
 * SpriteActors. loadScene sets these up and release tears them down.
 */
public class EffectSequencer implements Chainable{

	protected QuadBatch effectBuffer;
	
	/**
	 * Reported with looping through setLoaderFlag by dispose, but only while started.
	 */
	private int battleId;
	/**
	 * Offset 0 holds the root code, offset 2 the base code, and offset 280 the vertex table.
	 */
	protected ByteCursor mapData;
	protected MessageReader[] targetSets;
	protected NodeList[] effectQueues;
	
	/**
	 * Number of loaded target sets; bounds setTargetIndex, countHitsAt and the reader cleanup in
	 * dispose.
	 */
	protected int queueCount;
	protected int targetIndex;

	/**
	 * 4 after a full load and 0 after dispose, so queue methods that check it do nothing once
	 * released.
	 */
	protected int queueLimit;
	protected int queueIndex;
	
	protected ActionEffect effect;
	
	private int frameOffset;
	/**
	 * Set at the start of loadScene even if loading then fails, so dispose still reports the
	 * loader flag.
	 */
	private boolean started;
	private boolean looping;
	
	public EffectSequencer()
	{
		effectBuffer=new QuadBatch();
		battleId = 0;
		mapData = null;
		targetSets = null;
		effectQueues = null;
		queueCount = 0;
		targetIndex = 0;
		queueLimit = 0;
		queueIndex = 0;
		effect = null;
		frameOffset = 0;
		started=false;
		looping=false;
	}
	
	private int relativeCode(int absoluteCode) { return absoluteCode - mapData.getUnsignedShort(2); }
	
	public final int getBaseCode() { return mapData.getUnsignedShort(2); }
	public final int getRootCode() { return mapData.getUnsignedShort(0); }
	public final ByteCursor getMapState() { return new ByteCursor(mapData); }
	public final MessageReader[] getMessageReaders() { return targetSets; }
	public final ActionEffect getEffect() { return effect; }
	public final int getFrameOffset() { return frameOffset; }
	public final QuadBatch getEffectBuffer() { return effectBuffer; }
	public final int getQueueLimit() { return queueLimit; }
	
	/**
	 * 280 is 0x118, the same vertex table offset that addPositionedEffects and countEffectsFor
	 * use.
	 */
	public final VertexTable createMapView()
	{
		VertexTable map = new VertexTable(mapData);
		map.advance(280);
		return map;
	}
	
	public final int getSpanAt(int i)
	{
		VertexTable map = new VertexTable(mapData);
		map.advance(280);
		return map.getSize(i);
	}
	public final void seekTo(int i) { targetSets[targetIndex].advance(i); }
	/**
	 * seekTarget must precede readNext; both act on the current target set.
	 */
	public final void seekTarget(int t) { targetSets[targetIndex].select(t,frameOffset); }
	public final int readNext(boolean hit) { return targetSets[targetIndex].readChar(hit); }
	
	public final void setEffectsEnabled(int queue, boolean enabled)
	{
		if (queue < queueLimit)
		{
			ListNode i = effectQueues[queue].first();
			ListNode end = effectQueues[queue].sentinel();
			for (; i != end; i = i.next)
			{
				((SpriteActor)i.owner).setVisible(enabled);
			}
		}
	}
	
	/**
	 * The first matching bit wins, tested in the order 0x1, 0x4, 0x2, 0x8, 0x10, 0x20, 0x100000;
	 * e.g. flags 0x6 yields a TextSprite. With none set, it returns null and queues nothing.
	 */
	public final SpriteActor createEffect(int u2, int u3, ByteCursor spriteT, SpriteState state)
	{
		SpriteActor actor = null;
		if ((state.flags & 0x0001) != 0) { actor=(new AlignedSprite()); }
		else if ((state.flags & 0x0004) != 0) { actor=(new TextSprite()); }
		else if ((state.flags & 0x0002) != 0) { actor=(new AnimationSequencer()); }
		else if ((state.flags & 0x0008) != 0) { actor=(new NumberText()); }
		else if ((state.flags & 0x0010) != 0) { actor=(new IndexedSprite()); }
		else if ((state.flags & 0x0020) != 0) { actor=(new OffsetSprite()); }
		else if ((state.flags & 0x100000) != 0) { actor=(new ViewportRenderer()); }
		else { return null; }
		// Refreshes the effect's scene and sets before init hands it to the actor, covering
		// effects set before loadScene.
		if (effect != null) { effect.setScene(mapData); effect.setSequences(targetSets); }
		actor.applyState(state);
		actor.readFlags(spriteT);
		actor.init(u2, u3, targetSets[targetIndex], mapData, effectBuffer, effect, frameOffset);
		GameContext.getInstance().getSpriteSystem().addTaskToGroup(state.mode,actor.getFrontState());
		effectQueues[queueIndex].add(actor);
		return actor;
	}
	
	/**
	 * If called before loading, only the reference is kept; createEffect pushes the data later.
	 */
	public final void setEffect(ActionEffect action)
	{
		effect=action;
		if (mapData != null) { action.setScene(mapData); }
		if (targetSets != null) { action.setSequences(targetSets); }
	}
	
	/**
	 * clearAll runs while queueLimit is still 4, so every queue's actors are released; zeroing the
	 * limit first would skip them.
	 */
	public void dispose()
	{
		if(effectQueues!=null)
		{
			clearAll();
			effectQueues=null;
			queueLimit=0;
			queueIndex=0;
		}
		if (targetSets != null)
		{
			for (int i = 0; i < queueCount; ++i) { targetSets[i].clear(); }
			targetSets = null;
			queueCount = 0;
			targetIndex = 0;
		}
		if(mapData!=null)
		{
			mapData=(null);
		}
		effectBuffer.clear();
		if(started)
		{
			GameContext.getInstance().setLoaderFlag(battleId,looping);
			battleId=0;
			started=false;
		}
		if (effect != null)
		{
			effect=null;
		}
	}
	
	/**
	 * Loads the prefix slot as texture data, the suffix slot as map data, and one stream per name
	 * in map, which needs nFileType entries. Any missing slot returns false with part of the state
	 * already set; dispose resets it.
	 */
	public final boolean loadScene(int battleID,String prefix,String suffix,String[] map,int nFileType,int count,boolean disposable)
	{
		battleId=battleID;
		looping=disposable;
		started=true;
		ByteCursor animData=GameContext.getInstance().loadSlotSimple(battleID,prefix);
		ByteCursor backData=GameContext.getInstance().loadSlotSimple(battleID,suffix);
		if(animData==null||backData==null)
		{
			return false;
		}
		mapData=backData;
		if(!effectBuffer.loadTextureFrom(animData,count))
		{
			return false;
		}
		targetSets=(new MessageReader[nFileType]);
		if (targetSets != null)
		{
			for (int i = 0; i < nFileType; ++i)
			{
				String label = "id " + battleID + ", " + map[i];
				ByteCursor mapBytes=GameContext.getInstance().loadSlotSimple(battleID,map[i]);
				if (mapBytes== null) { return false; }
				targetSets[i] = new MessageReader();
				targetSets[i].setSource(mapBytes);
			}
			effectQueues = new NodeList[4];
			if (effectQueues != null)
			{
				for (int i = 0; i < 4; ++i)
				{
					effectQueues[i] = new NodeList();
				}
				queueCount=(nFileType);
				targetIndex=(0);
				queueLimit=(4);
				queueIndex=(0);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Out-of-range indices are ignored and the previous selection stays.
	 */
	public final void setQueueIndex(int queueIdx) { if (queueIdx < queueLimit) { this.queueIndex = queueIdx; } }
	public final void setTargetIndex(int index) { if (index < queueCount) { targetIndex = index; } }
	public final void setFrameOffset(int loops) { frameOffset = loops; }
	
	/**
	 * Each node is unlinked before its actor is released, and the following node comes from
	 * unlink, so the walk survives removal.
	 */
	public final void clearAll()
	{
		if ( effectQueues != null )
		{
			for ( int i = 0; i < queueLimit; ++i )
			{
				ListNode node = effectQueues[i].first();
				ListNode endNode = effectQueues[i].sentinel();
				while ( node != endNode )
				{
					ListNode next = NodeList.unlink( node );
					if ( node.owner != null ) { ((SpriteActor)node.owner).release(); }
					node = next;
				}
			}
		}
	}
	
	public final void clearQueue(int index)
	{
		ListNode node = effectQueues[index].first();
		ListNode endNode = effectQueues[index].sentinel();
		while ( node != endNode )
		{
			ListNode next = NodeList.unlink( node );
			if ( node.owner != null ) { ((SpriteActor)node.owner).release(); }
			node = next;
		}
	}
	
	/**
	 * Releases and unlinks actors whose step equals type; next is saved first because the node is
	 * unlinked.
	 */
	public final void removeEffectsOfType(int q, int type)
	{
		if (effectQueues == null || q >= queueLimit) { return; }
		ListNode next, node = effectQueues[q].first();
		ListNode endNode = effectQueues[q].sentinel();
		while (node != endNode)
		{
			if (type == ((SpriteActor)node.owner).getStep())
			{
				next = node.next;
				((SpriteActor)node.owner).release();
				NodeList.unlink(node);
				node = next;
			} else { node = node.next; }
		}
	}
	
	public final void removeCurrentEffectsOfType(int type)
	{
		if (effectQueues == null) { return; }
		ListNode next, node = effectQueues[queueIndex].first();
		ListNode endNode = effectQueues[queueIndex].sentinel();
		while (node != endNode)
		{
			if (type == ((SpriteActor)node.owner).getStep())
			{
				next = node.next;
				((SpriteActor)node.owner).release();
				NodeList.unlink(node);
				node = next;
			} else { node = node.next; }
		}
	}
	
	/**
	 * Applies to matching actors in queue 0 only. marginX bits: 1 sets absolute position, 2
	 * offsets by step, 8 sets value from marginY, 4 sets colour from spacing. With bits 1 and 2,
	 * base (10,20) and step (2,0) give (12,20).
	 */
	public final void applyEffectUpdate(int type,StatBlock stats)
	{
		if(effectQueues==null||queueLimit<=0)
		{
			return;
		}
		ListNode i=effectQueues[0].first();
		ListNode end=effectQueues[0].sentinel();
		for(;i!=end;i=i.next)
		{
			if(((SpriteActor)i.owner).getStep()==type)
			{
				if((stats.marginX&1)!=0)
				{
					((SpriteActor)i.owner).setPosition(stats.baseX,stats.baseY);
				}
				if((stats.marginX&2)!=0)
				{
					int[] x=new int[1];
					int[] y=new int[1];
					((SpriteActor)i.owner).getPosition(x,y);
					x[0]+=stats.stepX;
					y[0]+=stats.stepY;
					((SpriteActor)i.owner).setPosition(x[0],y[0]);
				}
				if((stats.marginX&8)!=0)
				{
					((SpriteActor)i.owner).setValue(stats.marginY);
				}
				if((stats.marginX&4)!=0)
				{
					((SpriteActor)i.owner).setColorIndex(stats.spacing);
				}
			}
		}
	}
	
	/**
	 * Reads the first matching actor in queue 0 into stats[0], the reverse of applyEffectUpdate's
	 * fields; returns false if there is none.
	 */
	public final boolean readEffectState(int type,StatBlock[] stats)
	{
		if ( (null == effectQueues) || (0 >= queueLimit) )
		{
			return false;
		}
		ListNode i = effectQueues[0].first();
		ListNode end = effectQueues[0].sentinel();
		while ( i != end )
		{
			if ( ((SpriteActor)i.owner).getStep() == type )
			{
				int[] x = new int[ 1 ];
				int[] y = new int[ 1 ];
				((SpriteActor)i.owner).getPosition( x, y );
				stats[0].baseX = x[0];
				stats[0].baseY = y[0];
				stats[0].marginY = ((SpriteActor)i.owner).getValue();
				stats[0].spacing = ((SpriteActor)i.owner).getColorIndex();
				return true;
			}
			i = i.next;
		}
		return false;
	}
	
	@Override
	public final boolean isCompatibleWith(Chainable other) {
		return false;
	}
	
	@Override
	public final void reset() {
	}
	
	/**
	 * Sums vertex widths of drawable codes plus effect costs of control codes. With terminal set,
	 * it stops at relative code 1; e.g. widths 8 and 8 then ActionHandler code 12 total 26.
	 */
	public final int countEffectsFor(int i,boolean terminal)
	{
		int root = mapData.getUnsignedShort(2);
		VertexTable map = new VertexTable(mapData);
		map.advance( 0x118 );
		targetSets[targetIndex].select( i, frameOffset );
		int count = 0;
		for ( int f = 0; f < targetSets[targetIndex].getLength(); ++f )
		{
			int entry = targetSets[targetIndex].readChar( true );
			if ( entry < root ) { count += map.getSize( entry ); continue; }
			else if ( terminal == true && 0x01 == relativeCode( entry ) ) { break; }
			if ( effect != null ) { count += effect.getCost( entry ); }
		}
		return count;
	}
	
	/**
	 * Counts relative code 1 entries plus one, so two of them give 3; an out-of-range set or entry
	 * gives 0.
	 */
	public final int countHitsAt(int targetSet,int i)
	{
		if (targetSet >= queueCount) { return 0; }
		MessageReader set = targetSets[targetSet];
		if ( i >= set.getMessageCount() ) { return 0; }
		set.select( i, frameOffset );
		int root = mapData.getUnsignedShort( 0x02 );
		int length = set.getLength();
		int frame = 1;
		for ( int j = 0; j < length; ++j )
		{
			if ( (set.readChar(true) - root) == 0x01 ) { ++frame; }
		}
		return frame;
	}
	
	/**
	 * Drawable codes count one each, and control codes add effect.getCount. With terminal set, it
	 * stops after code 0 or after a counted relative code 1.
	 */
	public final int countTargetEffects(int i,boolean terminal)
	{
		int root = mapData.getUnsignedShort(2);
		targetSets[targetIndex].select( i, frameOffset );
		int count = 0;
		for ( int f = 0; f < targetSets[targetIndex].getLength(); ++f )
		{
			int entry = targetSets[targetIndex].readChar( true );
			if ( entry < root ) { ++count; if ( ( entry == 0x00 ) && ( terminal == true ) ) { break; } continue; }
			else if ( ( terminal == true ) && ( 0x01 == relativeCode( entry ) ) ) { ++count; break; }
			if ( effect != null ) { count += effect.getCount( entry ); }
		}
		return count;
	}
}
