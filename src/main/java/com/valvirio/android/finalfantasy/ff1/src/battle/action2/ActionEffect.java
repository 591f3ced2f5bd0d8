/*
 * Lays out and interprets code streams for battle effects. Codes below the scene's base code (the
 * unsigned short at offset 2) are drawn as quads from a vertex table. Codes at or above it go to
 * dispatch, which handles them by their offset from that base. The static helpers draw into a
 * sequencer's QuadBatch, and addPositionedEffects draws into the sprite's own renderer. setScene
 * and setSequences must be called before dispatch or addPositionedEffects, because both read those
 * fields without loading them.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.MessageReader;
import msf.core.ByteCursor;

public class ActionEffect {
	/**
	 * Base code at offset 2, vertex table from offset 0x118; null until setScene, and dispatch
	 * treats null as nothing to handle.
	 */
	protected ByteCursor scene;
	private MessageReader[] sequences;
	private boolean needsInit;
	private boolean running;
	private int loopCount;
	private int reserved;
	private int speedBonus;
	
	public ActionEffect()
	{
		scene=null;
		sequences=null;
		needsInit=false;
		running=false;
		loopCount=0;
		reserved=0;
		speedBonus=0;
	}
	
	/**
	 * Defaults used by EffectSequencer's counters for control codes: each counts as one entry and
	 * costs no width unless a subclass overrides.
	 */
	public int getCount(int param) { return 1; }
	public int getCost(int b) { return 0; }
	
	/**
	 * Drops digits-1-u low digits, then takes the last one, so u counts from the most significant
	 * digit; e.g. p=4721, digits=4, u=1 gives u2=2, p=47, result 7.
	 */
	public static int digitAt(int p,int digits,int u) { int u2 = digits - 1 - u; for (int i2 = 0; i2 < u2; ++i2) { p /= 10; } return p % 10; }
	
	// Lays out the entries of one target set and returns the x position after them
	protected static int addBattleEffects(SpriteActor sprite,EffectSequencer seq,int xOff,int yOff,int targetIdx,int entry)
	{
		if(seq==null)
		{
			return xOff;
		}
		MessageReader[] sets=seq.getMessageReaders();
		int oldNum=seq.getRootCode();
		int newNum=seq.getBaseCode();
		VertexTable map = seq.createMapView();
		int mode=sprite.getFlags();
		// select positions the reader on the entry (shifted by the sequencer's frame offset), and
		// getLength then gives the number of codes to read.
		sets[targetIdx].select(entry,seq.getFrameOffset());
		int count=sets[targetIdx].getLength();
		seq.getEffectBuffer().setTextureId(-1);
		seq.getEffectBuffer().begin(count);
		for(int f=0;f<count;f++)
		{
			int frame=sets[targetIdx].readChar(true);
			// Width rule shared by all three layout methods: flag 0x200 advances by the sprite
			// value alone, 0x20000 by size plus value, else by size; e.g. size 8, value 2 gives 2,
			// 10 or 8.
			if(frame<newNum)
			{
				Vertex renderer=new Vertex(map.getX(frame),map.getY(frame),-1,(short)xOff,(short)yOff);
				seq.getEffectBuffer().addQuad(map.getSize(frame),oldNum,renderer);
				if((mode&512)!=0)
				{
					xOff+=sprite.getValue();
				}
				else if((mode&131072)!=0)
				{
					xOff+=map.getSize(frame)+sprite.getValue();
				}
				else
				{
					xOff+=map.getSize(frame);
				}
			}
			else
			{
				// The control code goes to the sequencer's effect with a scratch position, and x
				// follows whatever the effect leaves; with no effect, x is unchanged.
				RangeCoder p=new RangeCoder(xOff,yOff,-1);
				ActionEffect ae=seq.getEffect();
				if(ae!=null)
				{
					ae.dispatch(frame,null,p);
					xOff=p.x;
				}
			}
		}
		seq.getEffectBuffer().apply();
		return xOff;
	}
	
	/**
	 * Returns at least 1, since the loop counts before testing; 0 gives 1, 4721 gives 4, -45 gives
	 * 2.
	 */
	public static int digitCount(int value) { int num=1; while (true) { value /= 10; if (value == 0) { break; } ++num; } return num; }
	
	protected static void applyHitEffects(SpriteActor sprite,RangeCoder rangeCoder,int nIndex,int nFont,EffectSequencer panel)
	{
		if(sprite==null)
		{
			return;
		}
		// PatternDecoder fills these 16 slots, so nFont must not exceed 16; the header cursor
		// starts at offset 4 and the stream at 260 of the map state.
		int[] numbers = new int[16];
		ByteCursor mapState = panel.getMapState();
		ByteCursor header = new ByteCursor(mapState);
		header.advance(4);
		ByteCursor stream = new ByteCursor(mapState);
		stream.advance(260);
		PatternDecoder.readPattern(sprite.getFlags(),nIndex,nFont,header,stream,numbers);
		int xOff=rangeCoder.x;
		int yOff=rangeCoder.y;
		int mode=sprite.getColorIndex();
		VertexTable map = panel.createMapView();
		int oldNum = panel.getRootCode();
		int flags = sprite.getFlags();
		panel.getEffectBuffer().setTextureId( 0xffffffff );
		panel.getEffectBuffer().begin( nFont );
		for ( int f = 0; f < nFont; ++f )
		{
			Vertex renderer = new Vertex( map.getX( numbers[ f ] ), map.getY( numbers[ f ] ), mode, (short)xOff, (short)yOff );
			panel.getEffectBuffer().addQuad( map.getSize( numbers[ f ] ), oldNum, renderer );
			if ( ( flags & 0x200 ) != 0 ) { xOff += sprite.getValue(); }
			else if ( ( flags & 0x20000 ) != 0 ) { xOff += map.getSize( numbers[ f ] ) + sprite.getValue(); }
			else { xOff += map.getSize( numbers[ f ] ); }
		}
		panel.getEffectBuffer().apply();
		// The final x goes back into rangeCoder so the next code continues after these quads.
		rangeCoder.x = xOff;
	}
	
	/**
	 * Always stops the range coder and clears running; the first-sequence loop end and loop count
	 * change only while needsInit is set.
	 */
	protected final boolean beginSequence(RangeCoder rangeCoder)
	{
		if(needsInit)
		{
			rangeCoder.loopEnd=sequences[0].getIndex()+1;
			rangeCoder.interval=0;
			needsInit=false;
			loopCount++;
		}
		rangeCoder.stopped=true;
		running=false;
		return false;
	}
	
	/**
	 * Moves to a new line: x returns to the sprite's x position and y grows by speedBonus under
	 * flag 0x4000, otherwise by line height. Flag 64 then centres, e.g. start 240 and 30 frames
	 * give x = 240 - 15 = 225.
	 */
	protected final boolean applyMoveStep(SpriteActor sprite, RangeCoder rangeCoder)
	{
		int[] pos=new int[1];
		sprite.getPosition(pos,new int[1]);
		rangeCoder.x=pos[0];
		if((sprite.getFlags()&16384)!=0)
		{
			rangeCoder.y=rangeCoder.y+speedBonus;
		}
		else
		{
			rangeCoder.y=rangeCoder.y+sprite.getLineHeight();
		}
		if((sprite.getFlags()&64)!=0)
		{
			int flags=sprite.getSequence().getLength();
			int count=sprite.countFrames(flags);
			rangeCoder.x=rangeCoder.start-(count>>1);
		}
		return false;
	}
	
	public final void setSpeedBonus(int b){ speedBonus=b; }
	
	/**
	 * Draws into the sprite's renderer with its colour indices, reading the shared sequences;
	 * unlike addBattleEffects, control codes are skipped and do not move x.
	 */
	protected final int addPositionedEffects(SpriteActor sprite,int xOff,int yOff,int nIndex,int targetIdx)
	{
		VertexTable map = new VertexTable(scene);
		map.advance( 0x118 );
		int effectId=scene.getUnsignedShort( 2 );
		int flags = sprite.getFlags();
		sequences[targetIdx].select( nIndex, sprite.getStep() );
		int nFrames = sequences[ targetIdx ].getLength();
		for ( int f = 0; f < nFrames; ++f )
		{
			int root = sequences[ targetIdx ].readChar( true );
			if ( root < effectId )
			{
				Vertex renderer = new Vertex( map.getX( root ), map.getY( root ), sprite.getColorIndex(), (short)xOff, (short)yOff );
				sprite.getRenderer().addQuad( map.getSize( root ), sprite.getColorIndex2(), renderer);
				if ( ( flags & 0x200 ) != 0 ) { xOff += sprite.getValue(); }
				else if ( ( flags & 0x20000 ) != 0 ) { xOff += map.getSize( root ) + sprite.getValue(); }
				else { xOff += map.getSize( root ); }
			}
		}
		return xOff;
	}
	
	public final void setScene(ByteCursor u) { scene = new ByteCursor(u); }
	public final void setSequences(MessageReader[] sets) { sequences = sets; }
	
	/**
	 * Returns true only when scene or sprite is null. addBattleEffects passes a null sprite, so
	 * this base version leaves x unchanged there. With base 200, u=201 starts a new line and u=203
	 * stops the sequence.
	 */
	public boolean dispatch(int u, SpriteActor sprite, RangeCoder rangeCoder)
	{
		if ((scene == null) || (sprite == null))
		{
			return true;
		}
		final int effectId = scene.getUnsignedShort( 0x02 );
		running = true;
		switch ( u - effectId )
		{
		case 1:
			applyMoveStep( sprite, rangeCoder );
			break;
		case 3:
			beginSequence( rangeCoder );
			break;
		}
		return false;
	}
}
