package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.RenderQueue;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectNames;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimelineNode;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.Rect;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.scene.battle.ui.panel.SpriteSet;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.a.g.trig.SineTable;
import com.valvirio.android.finalfantasy.ff1.src.animation.Color15;
import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RowTask;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;

/**
 * Drives the battle effect tracks that move actor sprites across the screen.
 */
public final class BattleEffect extends ScriptTable implements BufferSizes, Animatable, EffectNames { 
	
	private static short[] scratchX = new short[1];
	private static short[] scratchY = new short[1];
	private static final short[] bounceTable = { 1, 2, 3, 4, 5, 4, 3, 2, 1 };
	private static short[][] keyframeTable = { { 72, 0, 4, 0, 64, -96, -4 },
																		{ 16, 8, 8, 64, 192, 0, -8 },
																		{ 96, 20, 4, 192, 256, 0, 20 } };
	private static int[] angleTableA = { 1, 9, 15, 17, 19, 20, 21, 22, 23 };
	private static int[] angleTableB = { 1, 2, 6, 15, 21, 24, 26, 27, 28 };
	private static short[] spriteIdA = { 14, 15, 14, 15, 14, 15, 14, 15 };
	private static short[] spriteIdB = { 3, 7, 4, 8, 5, 9, 6, 10 };
	private static int[] stepTable = { 0x400, 0x400, 0x400, 0x400, 0x400, 0x550, 0x650 };
	private static short[] frameIdA = { 14, 15, 14, 15, 14, 15, 14, 15 };
	private static short[] frameIdB = { 3, 7, 4, 8, 5, 9, 6, 10 };
	private static int[] accelTable = { 0x580, 0x480, 0x300, 0x200, 0x180, 0x140, 0x120, 0x110, 0x100 };
	private static int[] swirlTable = { 257, 769, 1026, 1539, 1795, 2308, 2565, 3078, 3334, 3847, 4104, 4617, 4873, 5386, 5643, 6156,
																			6412, 6925, 7182, 7695, 8208, 8977, 9490, 10258, 10771, 11540, 11797, 12309, 12822, 13591, 14360, 14872,
																			14616, 13848, 13335, 12822, 12309, 11797, 11540, 10771, 10258, 9490, 8721, 8208, 7695, 7182, 6925, 6412,
																			6156, 5643, 5386, 4873, 4617, 4104, 3847, 3334, 3078, 2565, 2308, 1795, 1539, 1026, 769, 257 };
	private static final int sInitX = Color15.scaleChannelA(148)*2;
	private static final int sInitY = Color15.scaleChannelB(72)*2;
	private static final int sInitX2 = Color15.scaleChannelA(132)*2;
	private static final int sInitY2 = Color15.scaleChannelB(72)*2;
	private static int[][] pathTable = { { Color15.scaleChannelA(156), Color15.scaleChannelB(52), 90 },
																		{ Color15.scaleChannelA(172), Color15.scaleChannelB(76), 50 },
																		{ Color15.scaleChannelA(180), Color15.scaleChannelB(44), 50 } };
	private static short[] waveTable =  { 12, 10, 8, 7, 7, 6, 6, 5, 5, 4, 4, 5, 5, 6, 6, 7, 7, 8, 10, 12 };
	private static short[][] offsetTable = { { -6, -8 }, { 8, -8 }, { -12, 4 }, { 8, 12 } };
	private static int[] flagPairs = { 268435457, 1, 268435457, 1 };
	private static short[][] targetOffsets = { { 17, 0 }, { 35, 17 }, { 53, 53 }, { 71, 71 }, { 88, 97 }, { 106, 117 } };
	private static int[][] hitTimings = { { Color15.scaleChannelA(168), Color15.scaleChannelB(36), Color15.scaleFrames(15), 4 },
																		 { Color15.scaleChannelA(176), Color15.scaleChannelB(52), Color15.scaleFrames(13), 5 },
																		 { Color15.scaleChannelA(184), Color15.scaleChannelB(68), Color15.scaleFrames(12), 3 },
																		 { Color15.scaleChannelA(192), Color15.scaleChannelB(84), Color15.scaleFrames(10), 4 } };
	private static byte[] cueIds = { 6, 9, 7, 8 };
	private static int[][] damageTable = { { Color15.scaleChannelA(168), Color15.scaleChannelB(36), Color15.scaleFrames(30) },
																			{ Color15.scaleChannelA(176), Color15.scaleChannelB(52), Color15.scaleFrames(26) },
																			{ Color15.scaleChannelA(184), Color15.scaleChannelB(68), Color15.scaleFrames(24) },
																			{ Color15.scaleChannelA(192), Color15.scaleChannelB(84), Color15.scaleFrames(20) } };
	private static short[] frameStarts = { 4, 10, 17, 48, 51, 55, 61 };
	private static short[] amplitudeSteps =  { 2, 3, 4, 3, 2, 1, 0 };
	private static int[] swayOffsetsA = { -4, -4, -4, -4, -4, -4, -4, -4, -4, -4, -4, -8, 4, 4, 8, 4, 4, 4, 4, 4, 8, 4, 4 };
	private static int[] swayOffsetsB = { 4, 4, 8, 4, 4, 4, 8, 4, 4, 4, 4, -8, -4, -4, -4, 4, -4, -4, -4, -4, -8, -4, -4 };
	private static short[] pulseLevels = { 9, 10, 11 };
	private static int targetSlot = -1;
	public int baseAlpha;
	public long scaleX;
	public long scaleY;
	public long scaleZ;
	public short handle;
	private msf.a.c currentSprite;
	private SpriteEffect mainSprite;
	private SpriteEffect pendingGraphic;
	private long frameId;
	private boolean blendDirty;
	private int activeId;
	private int formation;
	private int lastIndex;
	private int[] script;
	private int currentStep;
	private int activeSlot;
	private int dataSize;
	private short actorCount;
	private SpriteSet spriteSet;
	private BulletTrack[] effectSlots;
	private EffectTrack[] slots;
	private Rect[] paletteBuffer;
	private short activeSlot2;
	private short activeCount;
	private short actorIndex;
	private short column;
	private int roundCount;
	private int frameCounter;
	private short baseOffset;
	private int counterB;
	private int counterC;
	private SpriteEffect currentGraphic;
	private RowTask graphicPool;
	private BufferRef[] blendLayers;
	private SpriteCache effectRunner;
	private EffectRenderer effectGroup;
	private EffectRenderer flashGroup;
	private EffectRenderer flashGroupAlt;
	public RenderQueue ambientLight;
	private BattleController battle;
	
	public BattleEffect( BattleController battle )
	{
		graphicPool = new RowTask();
		blendLayers = new BufferRef[8];
		effectSlots = new BulletTrack[255];
		slots = new EffectTrack[128];
		paletteBuffer = new Rect[256];
		effectRunner = new SpriteCache();
		effectGroup = new EffectRenderer();
		flashGroup = new EffectRenderer();
		flashGroupAlt = new EffectRenderer();
		ambientLight = new RenderQueue();
		// These arrays are static, so every new instance resets them for all instances.
		scratchX[0] = -16;
		scratchY[0] = -16;
		this.battle = battle;
		
		// Every pool slot is filled up front, so index lookups never meet a null entry. Loop
		// bounds must match the array sizes above.
		int i = 0;
		for( ; i < 8; i++ ) 
		{
			blendLayers[i] = new BufferRef();
		}
		i = 0;
		for( ; i < 255; ++i )
		{
			effectSlots[i] = new BulletTrack();
		}
		i = 0;
		for( ; i < 128; ++i )
		{
			slots[i] = new EffectTrack();
		}
		i = 0;
		for( ; i < 256; i++ ) 
		{
			paletteBuffer[i] = new Rect();
		}
	}
	
	// Moves an actor towards its formation spot while bouncing along a sine curve (8.8 fixed point).
	private void updateLinear( int groupIdx )
	{
		// Each track's values hold: [0] actor id, [1] sub-index, [2] frame counter, [3]/[4]
		// position in 8.8 fixed point, [5]/[6] per-frame step, [7]/[8] method-specific extras. A
		// counter of 0 means the track has not been set up yet.
		if( effectSlots[groupIdx].values[2] == 0 )
		{
			Vector2 actorPos = findSpriteById( effectSlots[groupIdx].values[0] );
			// Positions are kept at half scale with the origin at the top-left. A centred (0,0)
			// becomes (120,80), and moveActor later doubles and re-centres it.
			effectSlots[groupIdx].values[3] = (int) ( (actorPos.posX+240)/2 );
			effectSlots[groupIdx].values[4] = (int) ( (actorPos.posY+160)/2 );
			effectSlots[groupIdx].values[7] = 0;
			// Bounce amplitude from the sub-index: 0 gives -16, 1 gives -8, 2 gives 0 raised to 8,
			// and 3 gives 8 raised to 16, so it is never zero.
			effectSlots[groupIdx].values[8] = (effectSlots[groupIdx].values[1]<<3)-16;
			if( effectSlots[groupIdx].values[8] >= 0 ) effectSlots[groupIdx].values[8] += 8;
			// values[1] indexes offsetTable, so it must be 0..3.
			short destX = (short)(battle.computeX( column, 0 )+offsetTable[effectSlots[groupIdx].values[1]][0]);
			short destY = (short)(battle.computeY( column, 0 )+offsetTable[effectSlots[groupIdx].values[1]][1]);
			// Shift binds looser than minus, so this is (dest - start) << 8: the whole distance in
			// 8.8 fixed point.
			effectSlots[groupIdx].values[5] = destX-effectSlots[groupIdx].values[3]<<8;
			effectSlots[groupIdx].values[6] = destY-effectSlots[groupIdx].values[4]<<8;
			effectSlots[groupIdx].values[3] = effectSlots[groupIdx].values[3]<<8;
			effectSlots[groupIdx].values[4] = effectSlots[groupIdx].values[4]<<8;
			// Dividing by 64 gives the step for 64 moving frames. The remainder is dropped, and
			// frame 64 snaps to the exact spot.
			effectSlots[groupIdx].values[5] /= 64;
			effectSlots[groupIdx].values[6] /= 64;
			EffectTimelineNode curSlot = findActorSlot( effectSlots[groupIdx].values[0] );
			// This delay matches the 157-frame end check at the bottom of the method.
			curSlot.timeline.setDelay( 157 );
			curSlot.timeline.mode = 1;
			curSlot.timeline.play( 0, 0 );
		}
		// slots is indexed by actor id, so values[0] must stay below 128.
		if( slots[effectSlots[groupIdx].values[0]].state == 1 )
		{
			EffectTimelineNode curSlot = findActorSlot( effectSlots[groupIdx].values[0] );
			curSlot.timeline.mode = 2;
			curSlot.timeline.setStage( 2 );
		}
		if( effectSlots[groupIdx].values[2] < 64 )
		{
			effectSlots[groupIdx].values[3] += effectSlots[groupIdx].values[5];
			effectSlots[groupIdx].values[4] += effectSlots[groupIdx].values[6];
			effectSlots[groupIdx].values[7] += 2;
			// The sine of the phase is scaled by the amplitude and shifted down 8. It is added to
			// y only for drawing, so values[4] keeps the straight path.
			short bounceV = (short)(SineTable.sin((short)effectSlots[groupIdx].values[7])*effectSlots[groupIdx].values[8]>>8);
			short xVal = (short)(effectSlots[groupIdx].values[3]>>8);
			short yVal = (short)(effectSlots[groupIdx].values[4]>>8);
			yVal += bounceV;
			moveActor( (short)effectSlots[groupIdx].values[0], xVal*2-240, yVal*2-160 );
		}
		else if( effectSlots[groupIdx].values[2] == 64 )
		{
			// Arrival frame: place the actor exactly on the destination, undoing truncation drift,
			// then turn it.
			short destX = (short)(battle.computeX( column, 0 )+offsetTable[effectSlots[groupIdx].values[1]][0]);
			short destY = (short)(battle.computeY( column, 0 )+offsetTable[effectSlots[groupIdx].values[1]][1]);
			moveActor( (short)effectSlots[groupIdx].values[0], (short)(destX*2-240), (short)(destY*2-160) );
			// Columns below 4 turn sub-indices 1 and 3, other columns turn 0 and 2. The flip
			// mirrors the current direction's x sign.
			if( column < 4 )
			{
				if( effectSlots[groupIdx].values[1] == 1 || effectSlots[groupIdx].values[1] == 3 )
				{
					 EffectTimelineNode curSlot = findActorSlot( effectSlots[groupIdx].values[0] );
					 if( curSlot.timeline.getDirection().posX < 0 )
					 {
						 curSlot.timeline.setFlip( 1, 1 );
					 }
					 else
					 {
						 curSlot.timeline.setFlip( -1, 1 );
					 }
				}
			}
			else
			{
				if( effectSlots[groupIdx].values[1] == 0 || effectSlots[groupIdx].values[1] == 2 )
				{
					EffectTimelineNode curSlot = findActorSlot( effectSlots[groupIdx].values[0] );
					if( curSlot != null )
					{
						if( curSlot.timeline.getDirection().posX < 0 )
						{
							curSlot.timeline.setFlip( 1, 1 );
						}
						else
						{
							curSlot.timeline.setFlip( -1, 1 );
						}
					}
				}
			}
		}
		// Incremented after all checks, so the first call sees 0 and the arrival branch runs on
		// the 65th call.
		++effectSlots[groupIdx].values[2];
		// The end test uses the shared frameCounter, not this track's own counter.
		if( frameCounter >= 157 )
		{
			EffectTimelineNode curSlot = findActorSlot( effectSlots[groupIdx].values[0] );
			if( curSlot != null )
			{
				curSlot.timeline.setDelay( 0 );
			}
			resetTrack( groupIdx );
		}
	}
	
	// Sends an actor off the right edge of the screen over 25 frames.
	private void updateArc( int groupIdx )
	{
		BulletTrack pBullet = effectSlots[groupIdx];
		// Post-increment: everything below the setup block sees the new count, so stage 1 is set
		// on the second call.
		int i = pBullet.values[2];
		pBullet.values[2]++;
		if( i == 0 )
		{			
			Vector2 actorPos = findSpriteById( pBullet.values[0] );
			// This method keeps full-scale coordinates, so moveActor below subtracts 240 without
			// doubling.
			pBullet.values[3] = (int)(actorPos.posX+240);
			pBullet.values[4] = (int)(actorPos.posY+160);
			// Aim at x 480. The y comes from targetOffsets, doubled, so values[1] must be 0..5.
			pBullet.values[5] = 480;
			pBullet.values[6] = targetOffsets[pBullet.values[1]][0]*2;
			EffectTimelineNode curSlot = findActorSlot( pBullet.values[0] );
			curSlot.timeline.setDelay( 40 );
			// Sub-indices 0 and 1 switch to the second row when the start is past 112 on both
			// axes. Sub-indices 4 and 5 switch when the start y is below 112.
			switch( pBullet.values[1] )
			{
				case 0:
				case 1:
				{
					if( pBullet.values[3] > 112 && pBullet.values[4] > 112 )
					{
						pBullet.values[6] = targetOffsets[pBullet.values[1]][1]*2;
					}
				}
				break;
				case 4:
				case 5:
				{
					if( pBullet.values[4] < 112 )
					{
						pBullet.values[6] = targetOffsets[pBullet.values[1]][1]*2;
					}
				}
				break;
			}
			pBullet.values[5] = pBullet.values[5]-pBullet.values[3]<<8;
			pBullet.values[6] = pBullet.values[6]-pBullet.values[4]<<8;
			pBullet.values[3] = pBullet.values[3]<<8;
			pBullet.values[4] = pBullet.values[4]<<8;
			// The move takes 25 frames. Truncation can leave x at or just short of 480, so the
			// track ends on the first frame past 480.
			pBullet.values[5] /= 25;
			pBullet.values[6] /= 25;
		}
		EffectTimelineNode curSlot = findActorSlot( pBullet.values[0] );
		if( curSlot != null )
		{
			switch( pBullet.values[2] )
			{
				case 2:
				{
					curSlot.timeline.setStage( 1 );
				}
				break;
				case 3:
				{
					curSlot.timeline.setStage( 2 );
				}
				break;
				case 15:
				{
					curSlot.timeline.setStage( 4 );
				}
				break;
				case 20:
				{
					curSlot.timeline.setStage( 5 );
				}
				break;
			}
		}
		pBullet.values[3] += pBullet.values[5];
		pBullet.values[4] += pBullet.values[6];
		short xVal = (short)(pBullet.values[3]>>8);
		short yVal = (short)(pBullet.values[4]>>8);
		moveActor( (short) pBullet.values[0], xVal-240, yVal-160 );
		if( xVal > 480 )
		{
			resetTrack( groupIdx );
		}
	}
	
	// Moves an actor to its hit spot and, on arrival, triggers the hit sound and follow-up effect.
	private void updateSweep( int groupIdx )
	{
		int i = effectSlots[groupIdx].values[2];
		effectSlots[groupIdx].values[2]++;
		if( i == 0 )
		{
			Vector2 actorPos = findSpriteById( effectSlots[groupIdx].values[0] );
			effectSlots[groupIdx].values[3] = (int) ( ( actorPos.posX+240)/2 );
			effectSlots[groupIdx].values[4] = (int) ( ( actorPos.posY+160)/2 );
			// values[1] indexes hitTimings, so it must be 0..3. Entries [0] and [1] are the
			// half-scale destination, [2] the frame count, and [3] the animation passed to play.
			effectSlots[groupIdx].values[5] = hitTimings[effectSlots[groupIdx].values[1]][0]-effectSlots[groupIdx].values[3]<<8;
			effectSlots[groupIdx].values[6] = hitTimings[effectSlots[groupIdx].values[1]][1]-effectSlots[groupIdx].values[4]<<8;
			effectSlots[groupIdx].values[3] = effectSlots[groupIdx].values[3]<<8;
			effectSlots[groupIdx].values[4] = effectSlots[groupIdx].values[4]<<8;
			effectSlots[groupIdx].values[5] /= hitTimings[effectSlots[groupIdx].values[1]][2];
			effectSlots[groupIdx].values[6] /= hitTimings[effectSlots[groupIdx].values[1]][2];
			// If the condition is not met, the animation plays while moving. If it is met, arrival
			// triggers the sound and follow-up below instead.
			if( !isConditionMet( (short)4, (short)effectSlots[groupIdx].values[1] ) )
			{
				EffectTimelineNode curSlot = findActorSlot( effectSlots[groupIdx].values[0] );
				curSlot.timeline.mode = 1;
				curSlot.timeline.play( hitTimings[effectSlots[groupIdx].values[1]][3], 0 );
			}
			EffectTimelineNode curSlot = findActorSlot( effectSlots[groupIdx].values[0] );
			curSlot.timeline.setDelay( 40 );
		}
		effectSlots[groupIdx].values[3] += effectSlots[groupIdx].values[5];
		effectSlots[groupIdx].values[4] += effectSlots[groupIdx].values[6];
		short xVal = (short)(effectSlots[groupIdx].values[3]>>8);
		short yVal = (short)(effectSlots[groupIdx].values[4]>>8);
		moveActor( (short) effectSlots[groupIdx].values[0], xVal*2-240, yVal*2-160 );
		// values[2] was already incremented, so it equals the frame count on the call that applies
		// the last step, which is the arrival.
		if( effectSlots[groupIdx].values[2] == hitTimings[effectSlots[groupIdx].values[1]][2] && isConditionMet( (short)4, (short)effectSlots[groupIdx].values[1] ) )
		{
			SoundEffects.playSound( 296 );

			// The target is stored on the track before the battle action is set for it.
			effectSlots[groupIdx].target = (short) effectSlots[groupIdx].values[1];
			battle.setAction( effectSlots[groupIdx].target, 18 );
			castSpell( 177, 74, 0, 5, -8, 0, 1, 1, 0, 0, findActorSlot( effectSlots[groupIdx].values[0] ).timeline.getDelay() );
		}
		if( xVal > 480+8 )
		{
			resetTrack( groupIdx );
		}
	}
	
	// Moves an actor to its target while fading it in; the lead track carries the target's sprites along.
	private void updateFade( int groupIdx )
	{
		// target indexes damageTable, so it must be 0..3.
		short target = effectSlots[groupIdx].target;
		int i = effectSlots[groupIdx].values[2];
		effectSlots[groupIdx].values[2]++;
		if( i == 0 )
		{
			Vector2 actorPos = findSpriteById( effectSlots[groupIdx].values[0] );
			effectSlots[groupIdx].values[3] = (int) ( ( actorPos.posX+240)/2 );
			effectSlots[groupIdx].values[4] = (int) ( ( actorPos.posY+160)/2 );
			short destX = (short)damageTable[target][0];
			short destY = (short)damageTable[target][1];
			// Follower tracks (sub-index above 0) aim 4 units lower than the lead.
			if( effectSlots[groupIdx].values[1] > 0 ) destY += 4;
			effectSlots[groupIdx].values[5] = destX-effectSlots[groupIdx].values[3]<<8;
			effectSlots[groupIdx].values[6] = destY-effectSlots[groupIdx].values[4]<<8;
			effectSlots[groupIdx].values[3] = effectSlots[groupIdx].values[3]<<8;
			effectSlots[groupIdx].values[4] = effectSlots[groupIdx].values[4]<<8;
			effectSlots[groupIdx].values[5] /= damageTable[target][2];
			effectSlots[groupIdx].values[6] /= damageTable[target][2];
			EffectTimelineNode curSlot = findActorSlot( effectSlots[groupIdx].values[0] );
			// The timeline delay runs 15 frames past the arrival frame.
			curSlot.timeline.setDelay( damageTable[target][2]+15 );
			// Fade starts at 50, which is 0.5. It rises by 5 per frame and stops once it reaches
			// 200, so the last value set is 195, or 1.95, after 30 frames.
			effectSlots[groupIdx].values[8] = 50;
		}
		effectSlots[groupIdx].values[3] += effectSlots[groupIdx].values[5];
		effectSlots[groupIdx].values[4] += effectSlots[groupIdx].values[6];
		short xVal = (short)(effectSlots[groupIdx].values[3]>>8);
		short yVal = (short)(effectSlots[groupIdx].values[4]>>8);
		moveActor( (short) effectSlots[groupIdx].values[0], xVal*2-240, yVal*2-160 );
		if( effectSlots[groupIdx].values[8] < 200 )
		{
			EffectTimelineNode curSlot = findActorSlot( effectSlots[groupIdx].values[0] );
			if( curSlot != null )
			{
				curSlot.timeline.setFade( (float)effectSlots[groupIdx].values[8]/100 );
			}
			effectSlots[groupIdx].values[8] += 5;
		}
		// Only the lead track carries the target's sprites.
		if( effectSlots[groupIdx].values[1] == 0 )
		{
			if( effectSlots[groupIdx].values[2] == damageTable[target][2] && isConditionMet( (short)4, (short)target ) )
			{
				battle.getPartyWidget( target ).setTile( 81 );
				battle.getStatusWidget( target ).setTile( 81 );
				// Latched, so the target's sprites keep following after the arrival frame.
				effectSlots[groupIdx].values[7] = 1;
			}
			if( effectSlots[groupIdx].values[7] > 0 )
			{
				// The target's sprite and status widget ride 16 units right of the mover.
				spriteSet.getSprite( target ).setX(xVal+16);
				spriteSet.getSprite( target ).setY(yVal);
				battle.getStatusWidget( target ).setX(xVal+16);
				battle.getStatusWidget( target ).setY(yVal);
			}
		}
		if( xVal > 480 )
		{
			if( effectSlots[groupIdx].values[7] > 0 )
			{
				// Parked at y -84 so they stay out of view after the track is reset.
				spriteSet.getSprite( target ).setY(-84);
				battle.getStatusWidget( target ).setY(-84);
			}
			resetTrack( groupIdx );
		}
	}
	
}
