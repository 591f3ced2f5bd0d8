/*
 * Plays battle effect scripts. beginScript picks an int array from TableDefinitions.SCRIPTS, and
 * runScript walks it. runScript copies each command into one of 255 tracks through loadSlotData,
 * and it resolves branches (opcodes 2, 3 and 4) and per-target repeats (opcode 5). At a wait
 * (opcode 1), executeCommand runs every loaded track once per frame. The script moves on only when
 * no track holds commands, no sprite slot is active and the timeline list is empty. Track routines
 * count down a delay, then tint, fade, scale, shake or move timeline nodes through moveActor, and
 * end themselves with resetTrack. castSpell creates those nodes, giving each a handle and one of
 * 128 sprite slots.
 */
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
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.a.g.trig.SineTable;
import com.valvirio.android.finalfantasy.ff1.src.animation.Color15;
import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RowTask;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.SpriteOffsets;
import com.valvirio.android.finalfantasy.util.math.TrigTable;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteSlot;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobScene;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimer;
import com.valvirio.android.finalfantasy.ff1.src.animation2.Linkable;
import java.io.IOException;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimer;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleSprite;
import msf.core.IoUtils;
import com.valvirio.android.finalfantasy.ff1.src.ending.EndingScene;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import com.valvirio.android.finalfantasy.texture.MipmapTexture;
import com.valvirio.android.finalfantasy.texture.ModelComponent;
import com.valvirio.android.finalfantasy.texture.ResourceCache;
import msf.core.ByteCursor;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectInfo;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectLoader;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectUtil;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.TileLayerRenderer;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.RenderQueue;
import com.valvirio.android.finalfantasy.ff1.src.animation2.ModelNode;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectSlot;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;

/**
 * Drives the battle effect tracks that move actor sprites across the screen.
 */
public final class BattleEffect extends ScriptTable implements BufferSizes, TableDefinitions, EffectNames {
	
	/**
	 * Out-parameters for stepPan when command 20 shakes the screen layer: stepPan reads and writes
	 * element 0, and the caller copies the results into the layer translation. They are static, so
	 * every instance shares them, and each constructor call sets both back to -16.
	 */
	private static short[] scratchX = new short[1];
	private static short[] scratchY = new short[1];

    // ---------------------------------------------------------------
    // Static tables
    // ---------------------------------------------------------------

    // Frame sequence stepped through by effect type 0
	private static final short[] bounceTable = { 1, 2, 3, 4, 5, 4, 3, 2, 1 };

    // Keyframe rows for effect type 7
	private static short[][] keyframeTable = { { 72, 0, 4, 0, 64, -96, -4 },
																		{ 16, 8, 8, 64, 192, 0, -8 },
																		{ 96, 20, 4, 192, 256, 0, 20 } };

    // Radius tables for effect type 8
	private static int[] angleTableA = { 1, 9, 15, 17, 19, 20, 21, 22, 23 };
	/**
	 * Used by case 8 of updateSlot when its parameter work[1] is negative; angleTableA is used
	 * otherwise. The index is the tick divided by 6, clamped to the last index 8. The radius is 32
	 * plus twice the entry, so with this table it grows from 34 to 88 over the 54-tick motion, and
	 * from 34 to 78 with angleTableA.
	 */
	private static int[] angleTableB = { 1, 2, 6, 15, 21, 24, 26, 27, 28 };

    // Frame ids and angle steps for effect type 9
	private static short[] spriteIdA = { 14, 15, 14, 15, 14, 15, 14, 15 };

	/**
	 * Frame ids for case 9 of updateSlot. spriteIdA is applied on tick 16 and this table on tick
	 * 32, both indexed by the variant in work[1], which must therefore be 0 to 7.
	 */
	private static short[] spriteIdB = { 3, 7, 4, 8, 5, 9, 6, 10 };

	/**
	 * Angle increment per tick in 8.8 fixed point for case 9 during its first 80 ticks. The index
	 * is the tick shifted right by 3, clamped to 6, the last index. 0x400 adds 4 angle units a
	 * tick; ticks 40-47 use 0x550 and tick 48 onward uses 0x650.
	 */
	private static int[] stepTable = { 0x400, 0x400, 0x400, 0x400, 0x400, 0x550, 0x650 };

    // Frame ids and angle steps for effect type 12
	private static short[] frameIdA = { 14, 15, 14, 15, 14, 15, 14, 15 };
	/**
	 * Frame ids for case 12 of updateSlot. frameIdA is applied at tick 8, this table at tick 16,
	 * and frameIdA again while the radius is 28. All three are indexed by the variant in work[1],
	 * which must be 0 to 7.
	 */
	private static short[] frameIdB = { 3, 7, 4, 8, 5, 9, 6, 10 };

	/**
	 * Angle steps for case 12 once tick 64 has passed. The index is the number of ticks past 64,
	 * capped at 6, so the 8.8 step falls over seven ticks from 0x580 (5.5 units) to 0x120 (1.125
	 * units) and then stays there. Before tick 64 the step is 1536 (6 units).
	 */
	private static int[] accelTable = { 0x580, 0x480, 0x300, 0x200, 0x180, 0x140, 0x120, 0x110, 0x100 };

    // Packed x/y offsets for effect type 16 (low byte x, high byte y)
	private static int[] swirlTable = { 257, 769, 1026, 1539, 1795, 2308, 2565, 3078, 3334, 3847, 4104, 4617, 4873, 5386, 5643, 6156,
																			6412, 6925, 7182, 7695, 8208, 8977, 9490, 10258, 10771, 11540, 11797, 12309, 12822, 13591, 14360, 14872,
																			14616, 13848, 13335, 12822, 12309, 11797, 11540, 10771, 10258, 9490, 8721, 8208, 7695, 7182, 6925, 6412,
																			6156, 5643, 5386, 4873, 4617, 4104, 3847, 3334, 3078, 2565, 2308, 1795, 1539, 1026, 769, 257 };
    // Screen targets for effect type 17, per side
	private static final int screenTargetX0 = Color15.scaleChannelA(148)*2;
	/**
	 * Case 17 of updateSlot uses this pair when column is below 4. That routine works in
	 * coordinates where the centred sprite position is shifted by +240 and +160, so the scaled
	 * table values are doubled to match.
	 */
	private static final int screenTargetY0 = Color15.scaleChannelB(72)*2;
	/**
	 * Case 17 uses this pair when column is 4 or more; only the x target differs from the first
	 * pair.
	 */
	private static final int screenTargetX1 = Color15.scaleChannelA(132)*2;
	private static final int screenTargetY1 = Color15.scaleChannelB(72)*2;

    // Paths for effect type 18: {target_x, target_y, frame_count}
	private static int[][] pathTable = { { Color15.scaleChannelA(156), Color15.scaleChannelB(52), 90 },
																		{ Color15.scaleChannelA(172), Color15.scaleChannelB(76), 50 },
																		{ Color15.scaleChannelA(180), Color15.scaleChannelB(44), 50 } };

    // Vertical wave offsets for effect type 19
	private static short[] waveTable =  { 12, 10, 8, 7, 7, 6, 6, 5, 5, 4, 4, 5, 5, 6, 6, 7, 7, 8, 10, 12 };
	/**
	 * Destination offsets for updateEffectType23, added to the column's position from
	 * battle.computeX and computeY. They are indexed by values[1], which must be 0 to 3; the same
	 * row also sets the bounce amplitude there.
	 */
	private static short[][] offsetTable = { { -6, -8 }, { 8, -8 }, { -12, 4 }, { 8, 12 } };
	private static int[] flagPairs = { 268435457, 1, 268435457, 1 };
	/**
	 * Rows for updateEffectType20, indexed by values[1] (0 to 5). Column 0 is the default y target
	 * and column 1 an alternative chosen from the start position. Both are doubled because that
	 * routine works in full-size coordinates.
	 */
	private static short[][] targetOffsets = { { 17, 0 }, { 35, 17 }, { 53, 53 }, { 71, 71 }, { 88, 97 }, { 106, 117 } };
	/**
	 * Rows for updateEffectType24, indexed by values[1] (0 to 3): target x, target y in halved
	 * coordinates, the frame count of the approach, and the animation passed to play when
	 * condition 4 fails.
	 */
	private static int[][] hitTimings = { { Color15.scaleChannelA(168), Color15.scaleChannelB(36), Color15.scaleFrames(15), 4 },
																		 { Color15.scaleChannelA(176), Color15.scaleChannelB(52), Color15.scaleFrames(13), 5 },
																		 { Color15.scaleChannelA(184), Color15.scaleChannelB(68), Color15.scaleFrames(12), 3 },
																		 { Color15.scaleChannelA(192), Color15.scaleChannelB(84), Color15.scaleFrames(10), 4 } };
	private static byte[] cueIds = { 6, 9, 7, 8 };
	/**
	 * Rows for updateEffectType25, indexed by the track target (0 to 3): target x, target y in
	 * halved coordinates, and the frame count of the approach. The actor's timeline delay is that
	 * count plus 15.
	 */
	private static int[][] damageTable = { { Color15.scaleChannelA(168), Color15.scaleChannelB(36), Color15.scaleFrames(30) },
																			{ Color15.scaleChannelA(176), Color15.scaleChannelB(52), Color15.scaleFrames(26) },
																			{ Color15.scaleChannelA(184), Color15.scaleChannelB(68), Color15.scaleFrames(24) },
																			{ Color15.scaleChannelA(192), Color15.scaleChannelB(84), Color15.scaleFrames(20) } };
	/**
	 * Tick numbers at which updateEffectType32 steps to the next alpha value. It reads them
	 * through the alias waveFrames, and the array must stay as long as amplitudeSteps.
	 */
	private static short[] frameStarts = { 4, 10, 17, 48, 51, 55, 61 };
	/**
	 * Alpha values for updateEffectType32, applied in order at the ticks in frameStarts. The last
	 * one, 0, stays in effect because the index stops at the final entry.
	 */
	private static short[] amplitudeSteps =  { 2, 3, 4, 3, 2, 1, 0 };
	/**
	 * Per-tick y increments for updateEffectType33 in groups 0 and 2, indexed 0 to 22 by
	 * params[5]. The 23 entries add up to zero.
	 */
	private static int[] swayOffsetsA = { -4, -4, -4, -4, -4, -4, -4, -4, -4, -4, -4, -8, 4, 4, 8, 4, 4, 4, 4, 4, 8, 4, 4 };
	/**
	 * Per-tick y increments for updateEffectType33 in every group other than 0 and 2, indexed the
	 * same way. These 23 entries add up to +4.
	 */
	private static int[] swayOffsetsB = { 4, 4, 8, 4, 4, 4, 8, 4, 4, 4, 4, -8, -4, -4, -4, 4, -4, -4, -4, -4, -8, -4, -4 };
	/**
	 * Alpha levels applied by updateEffectType33 at ticks 85, 87 and 90, in that order, each
	 * together with additive blending.
	 */
	private static short[] pulseLevels = { 9, 10, 11 };
	/**
	 * Set on every castSpell call. It holds the kind of the active track's target unit when the
	 * spell id is 8, otherwise -1. A non-negative value replaces the slot argument as the effect
	 * variant and scales the new node to 0.7.
	 */
	private static int targetSlot = -1;
	/**
	 * Commands 15 and 17 divide it by their value or duration to get the per-tick amount kept in
	 * values[3].
	 */
	public int baseAlpha;

	/**
	 * Tint amounts kept across commands. Command 17 sets them from its target (times 8 when the
	 * target is 0x20, otherwise times 4), and command 18 from its per-channel values times 8.
	 * Command 15 starts its fade from 0xff minus each of them. initialize, the end of a script and
	 * a finished updateVolume set all three back to 128.
	 */
	public long scaleX;
	public long scaleY;
	public long scaleZ;
	public short handle;
    /**
     * Unpacked data buffer filled by command 11; the animation cursor made there points into it,
     * so it must outlive that animation.
     */
    private ByteCursor currentSprite;
	/**
	 * Large enemy image loaded by opcode 1 of updateTask and started on flashGroup.
	 */
	private SpriteEffect mainSprite;
	/**
	 * Second, small enemy image loaded by opcode 1 and started on flashGroupAlt when the pack
	 * contains one.
	 */
	private SpriteEffect pendingGraphic;
	/**
	 * Wall-clock millisecond stamp set by markStartTime. stepPalette rebuilds a texture's model
	 * only when the node's time differs from it, so at most once per stamp.
	 */
	private long frameId;
	/**
	 * Set whenever blend layer flags change: by commands 14 and 22, by beginScript and at the end
	 * of a script. resetDirty clears it.
	 */
	private boolean blendDirty;
	/**
	 * Number of the running script; 0 means none. beginScript refuses to start while it is
	 * non-zero, runScript loops until it returns to 0, and getState exposes it.
	 */
	private int activeId;
	/**
	 * First index into TableDefinitions.SCRIPTS and TableDefinitions.allTables, given to
	 * beginScript.
	 */
	private int formation;
	/**
	 * Id of the last sound effect played by a track; beginScript sets it to -1.
	 */
	private int lastIndex;
	/**
	 * Command stream of the running script. runScript walks it with currentStep counting ints, not
	 * bytes, and command 6 can replace it with a curve table.
	 */
	private int[] script;
	private int currentStep;
	/**
	 * Track being run during a wait. executeCommand, applyOffset, castSpell and playEffectSound
	 * read the current target or unit from effectSlots[activeSlot]. Command 7 sets it to
	 * actorCount, which stops the remaining tracks for that frame.
	 */
	private int activeSlot;
	/**
	 * Total ints copied by loadSlotData since the last full resetTrack.
	 */
	private int dataSize;
	/**
	 * Number of loaded tracks, and therefore the index loadSlotData fills next; it must stay below
	 * 255. A full resetTrack and the end of waitAndFinish set it back to 0.
	 */
	private short actorCount;
	/**
	 * Sprite table taken from battle.getWidgetTable in initialize, so initialize must run before
	 * any script.
	 */
	private SpriteManager spriteSet;


    /** Running commands */

    private BulletTrack[] effectSlots = new BulletTrack[255]; 
	
    /**
     * Sprite slots for timeline nodes and effect models. castSpell and beginScript treat a
     * spriteId of 255 as free, and every allocation searches down from index 127.
     */
    private SubEffectState[] slots = new SubEffectState[128];
	private Rect[] paletteBuffer;
	/**
	 * Index of the sprite slot bound most recently, or 255 before any binding in the current
	 * script. playEffectSound mode 2 links a new slot to it.
	 */
	private short activeSlot2;
	/**
	 * Number of sprite slots found active in the last wait frame; while it is above zero the wait
	 * cannot end.
	 */
	private short activeCount;
	/**
	 * Acting unit from beginScript. applyOffset modes 3, 4 and 7 and condition type 2 read it.
	 * Mode 7 needs it to be 4 or more, because it indexes battle.enemies with actorIndex minus 4.
	 */
	private short actorIndex;

	/**
	 * Target unit from beginScript, which resetTrack writes into every cleared track. A value
	 * below 4 selects the party side for condition 3, the repeat command, the arrival flips and
	 * the screen targets.
	 */
	private short column;
	/**
	 * Counts wait frames since beginScript.
	 */
	private int roundCount;

    // Dynamic state
	private int frameCounter;
	/**
	 * Random offset mode set by command 9 and applied by applyOffset: 0 adds nothing, 1 adds
	 * random remainders by counterB and counterC, and 2 adds a random angle with a distance
	 * between counterB and counterC.
	 */
	private short baseOffset;
	/**
	 * High half of command 9's value. It is the x range in mode 1 and the inner distance in mode
	 * 2. Case 15 of updateSlot also takes a remainder by it, so it must be non-zero there.
	 */
	private int counterB;
	/**
	 * Low half of command 9's value. It is the y range in mode 1 and the outer distance in mode 2.
	 * It must differ from counterB in mode 2 and be non-zero wherever a remainder is taken by it.
	 */
	private int counterC;
	/**
	 * Effect animation built by command 11 and started on effectGroup. Command 13 drops the
	 * reference once no renderer is active.
	 */
	private SpriteEffect currentGraphic;
    /**
     * Runs the eight blend layer rows. initialize points it at blendLayers, and flushGraphics
     * executes it.
     */
    private RowTask graphicPool = new RowTask();
    /**
     * One entry per layer buffer bound in initialize. Its count holds the flag word written by
     * beginScript, commands 14, 22 and 28, and the end of a script.
     */
    private BufferRef[] blendLayers = new BufferRef[8];
	private SpriteCache effectRunner;
    /**
     * Renderer for the animation loaded by command 11. Commands 12, 13, 14, 23 to 25, 27 and 28
     * and interpolateMove drive it.
     */
    private EffectRenderer effectGroup = new EffectRenderer();
	/**
	 * Renderer for the large enemy image loaded by opcode 1 of updateTask.
	 */
	private EffectRenderer flashGroup = new EffectRenderer();
	/**
	 * Renderer for the small enemy image, kept params[5] pixels off flashGroup on y.
	 */
	private EffectRenderer flashGroupAlt = new EffectRenderer();
    /**
     * Screen overlay that commands 16 and 52 register in task group 20 and remove again when they
     * finish.
     */
    public RenderQueue ambientLight = new RenderQueue();
	/**
	 * Battle controller supplying units, widgets, anchor positions, the effect bank and the
	 * timeline list positionA.
	 */
	private BattleController battle;
	
	/**
	 * Fills every track, sprite slot, blend layer and palette array with fresh objects, so no
	 * element is null; initialize must still run before a script starts.
	 */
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
		// The shared static scratch pair starts at -16, so building a new instance resets the
		// values for every instance.
		scratchX[0] = -16;
		scratchY[0] = -16;
		this.battle = battle;
		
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
	private void updateEffectType23( int groupIdx )
	{
		// values: [0] actor handle, [1] offset row, [2] tick, [3]/[4] position in halved
		// coordinates with 8 fraction bits, [5]/[6] step per tick, [7] sine phase, [8] bounce
		// amplitude. Tick 0 sets them all up.
		if( effectSlots[groupIdx].values[2] == 0 )
		{
			Vector2 actorPos = findSpriteById( effectSlots[groupIdx].values[0] );
			// Timeline coordinates are centred; adding 240 and 160 and halving gives the halved
			// space the tables use.
			effectSlots[groupIdx].values[3] = (int) ( (actorPos.posX+240)/2 );
			effectSlots[groupIdx].values[4] = (int) ( (actorPos.posY+160)/2 );
			effectSlots[groupIdx].values[7] = 0;
			// Amplitude from the row: 8 times the row minus 16, plus 8 when the result is not
			// negative. Rows 0 to 3 give -16, -8, 8 and 16, so neighbouring rows bounce opposite
			// ways.
			effectSlots[groupIdx].values[8] = (effectSlots[groupIdx].values[1]<<3)-16;
			if( effectSlots[groupIdx].values[8] >= 0 ) effectSlots[groupIdx].values[8] += 8;
			short destX = (short)(battle.computeX( column, 0 )+offsetTable[effectSlots[groupIdx].values[1]][0]);
			short destY = (short)(battle.computeY( column, 0 )+offsetTable[effectSlots[groupIdx].values[1]][1]);
			// Shift binds more loosely than minus, so this is (dest - start) << 8, and dividing by
			// 64 makes the actor arrive on tick 64. Example: start 100 and destination 132 give
			// 8192 / 64 = 128, half a pixel a tick.
			effectSlots[groupIdx].values[5] = destX-effectSlots[groupIdx].values[3]<<8;
			effectSlots[groupIdx].values[6] = destY-effectSlots[groupIdx].values[4]<<8;
			effectSlots[groupIdx].values[3] = effectSlots[groupIdx].values[3]<<8;
			effectSlots[groupIdx].values[4] = effectSlots[groupIdx].values[4]<<8;
			effectSlots[groupIdx].values[5] /= 64;
			effectSlots[groupIdx].values[6] /= 64;
			EffectTimelineNode curSlot = findActorSlot( effectSlots[groupIdx].values[0] );
			// 157 matches the frameCounter check at the end, which ends this track.
			curSlot.timeline.setDelay( 157 );
			curSlot.timeline.mode = 1;
			curSlot.timeline.play( 0, 0 );
		}
		// The actor handle also indexes the sprite slot array here; when that slot reports state
		// 1, the timeline moves to mode 2, stage 2.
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
			// The phase grows by 2 a tick and reaches 128 on tick 64. The sine value times the
			// amplitude, shifted down 8, is added to y as the bounce.
			short bounceV = (short)(SineTable.sin((short)effectSlots[groupIdx].values[7])*effectSlots[groupIdx].values[8]>>8);
			short xVal = (short)(effectSlots[groupIdx].values[3]>>8);
			short yVal = (short)(effectSlots[groupIdx].values[4]>>8);
			yVal += bounceV;
			// Converts back from halved to centred coordinates.
			moveActor( (short)effectSlots[groupIdx].values[0], xVal*2-240, yVal*2-160 );
		}
		else if( effectSlots[groupIdx].values[2] == 64 )
		{
			// On tick 64 the actor is put exactly on the destination, dropping any rounding left
			// by the 8.8 steps.
			short destX = (short)(battle.computeX( column, 0 )+offsetTable[effectSlots[groupIdx].values[1]][0]);
			short destY = (short)(battle.computeY( column, 0 )+offsetTable[effectSlots[groupIdx].values[1]][1]);
			moveActor( (short)effectSlots[groupIdx].values[0], (short)(destX*2-240), (short)(destY*2-160) );
			// Rows 1 and 3 turn the actor when column is below 4, and rows 0 and 2 otherwise. The
			// flip sign is the opposite of the current x direction.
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
		++effectSlots[groupIdx].values[2];
		// frameCounter is the script-wide count of wait frames, not this track's tick, so the
		// track ends when the whole effect has waited 157 frames.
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
	private void updateEffectType20( int groupIdx )
	{
		// values: [0] actor handle, [1] target row (0-5), [2] tick, [3]/[4] position in full-size
		// coordinates (centred plus 240 and 160) with 8 fraction bits, [5]/[6] step. The tick is
		// read and then incremented, so setup runs on the call where it was 0.
		BulletTrack pBullet = effectSlots[groupIdx];
		int i = pBullet.values[2];
		pBullet.values[2]++;
		if( i == 0 )
		{			
			Vector2 actorPos = findSpriteById( pBullet.values[0] );
			pBullet.values[3] = (int)(actorPos.posX+240);
			pBullet.values[4] = (int)(actorPos.posY+160);
			// The target x of 480 is the right edge in this space; the track ends once the actor
			// passes it.
			pBullet.values[5] = 480;
			pBullet.values[6] = targetOffsets[pBullet.values[1]][0]*2;
			EffectTimelineNode curSlot = findActorSlot( pBullet.values[0] );
			curSlot.timeline.setDelay( 40 );
			switch( pBullet.values[1] )
			{
				case 0:
				case 1:
				{
					// Rows 0 and 1 take the alternative y when the actor starts right of and below
					// 112. Rows 4 and 5 take it when the actor starts above 112.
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
			// (target - start) << 8, then divided by 25 below. Example: a start x of 240 gives
			// (480 - 240) << 8 / 25 = 2457, about 9.6 pixels a tick.
			pBullet.values[5] = pBullet.values[5]-pBullet.values[3]<<8;
			pBullet.values[6] = pBullet.values[6]-pBullet.values[4]<<8;
			pBullet.values[3] = pBullet.values[3]<<8;
			pBullet.values[4] = pBullet.values[4]<<8;
			pBullet.values[5] /= 25;
			pBullet.values[6] /= 25;
		}
		EffectTimelineNode curSlot = findActorSlot( pBullet.values[0] );
		if( curSlot != null )
		{
			// The tick was already incremented, so stage 1 starts on the second call, stage 2 on
			// the third, stage 4 on the fifteenth and stage 5 on the twentieth.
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
		// x grows every tick, so the track ends soon after the actor leaves the right edge; an
		// actor already past 480 ends on the first call.
		if( xVal > 480 )
		{
			resetTrack( groupIdx );
		}
	}
	
	// Moves an actor to its hit spot and, on arrival, triggers the hit sound and follow-up effect.
	private void updateEffectType24( int groupIdx )
	{
		// Same layout as updateEffectType23, but the target point and the frame count come from
		// the hitTimings row in values[1].
		int i = effectSlots[groupIdx].values[2];
		effectSlots[groupIdx].values[2]++;
		if( i == 0 )
		{
			Vector2 actorPos = findSpriteById( effectSlots[groupIdx].values[0] );
			effectSlots[groupIdx].values[3] = (int) ( ( actorPos.posX+240)/2 );
			effectSlots[groupIdx].values[4] = (int) ( ( actorPos.posY+160)/2 );
			effectSlots[groupIdx].values[5] = hitTimings[effectSlots[groupIdx].values[1]][0]-effectSlots[groupIdx].values[3]<<8;
			effectSlots[groupIdx].values[6] = hitTimings[effectSlots[groupIdx].values[1]][1]-effectSlots[groupIdx].values[4]<<8;
			effectSlots[groupIdx].values[3] = effectSlots[groupIdx].values[3]<<8;
			effectSlots[groupIdx].values[4] = effectSlots[groupIdx].values[4]<<8;
			effectSlots[groupIdx].values[5] /= hitTimings[effectSlots[groupIdx].values[1]][2];
			effectSlots[groupIdx].values[6] /= hitTimings[effectSlots[groupIdx].values[1]][2];
			// When condition 4 fails for the row, the row's animation starts at once. When it
			// holds, the hit is played later, on arrival.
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
		// values[2] was incremented above, so it equals the frame count on the call that takes the
		// last step. The hit then plays sound 296, makes the row the track target, sets action 18
		// on it and casts spell 177 from source 74 with position mode 5 and x offset -8. The
		// cast's lifetime is the actor's remaining delay.
		if( effectSlots[groupIdx].values[2] == hitTimings[effectSlots[groupIdx].values[1]][2] && isConditionMet( (short)4, (short)effectSlots[groupIdx].values[1] ) )
		{
			SoundEffects.playSe( 296 );

			effectSlots[groupIdx].target = (short) effectSlots[groupIdx].values[1];
			effectSlots[groupIdx].setActor(effectSlots[groupIdx].target);
			battle.setAction( effectSlots[groupIdx].target, 18 );
			castSpell( 177, 74, 0, 5, -8, 0, 1, 1, 0, 0, findActorSlot( effectSlots[groupIdx].values[0] ).timeline.getDelay() );
		}
		// The actor keeps the same step after reaching the target, so the track ends only after it
		// moves past the right edge plus 8 pixels.
		if( xVal*2 > 480+8 )
		{
			resetTrack( groupIdx );
		}
	}
	
	// Moves an actor to its target while fading it in; the lead track carries the target's sprites along.
	private void updateEffectType25( int groupIdx )
	{
		// target is the party member carried along. values[1] is 0 for the lead track and non-zero
		// for followers, which aim 4 pixels lower in y.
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
			if( effectSlots[groupIdx].values[1] > 0 ) destY += 4;
			effectSlots[groupIdx].values[5] = destX-effectSlots[groupIdx].values[3]<<8;
			effectSlots[groupIdx].values[6] = destY-effectSlots[groupIdx].values[4]<<8;
			effectSlots[groupIdx].values[3] = effectSlots[groupIdx].values[3]<<8;
			effectSlots[groupIdx].values[4] = effectSlots[groupIdx].values[4]<<8;
			effectSlots[groupIdx].values[5] /= damageTable[target][2];
			effectSlots[groupIdx].values[6] /= damageTable[target][2];
			EffectTimelineNode curSlot = findActorSlot( effectSlots[groupIdx].values[0] );
			// The timeline outlives the approach by 15 ticks.
			curSlot.timeline.setDelay( damageTable[target][2]+15 );
			// values[8] is a fade level in percent. It starts at 50 and gains 5 a tick, so setFade
			// goes from 0.5 to 1.95 over 30 ticks and then stops changing.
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
		// Only the lead track grabs the target. On the arrival tick, with condition 4 holding, it
		// switches both widgets to tile 81 and sets values[7]. After that, the target's sprite and
		// status widget follow the actor 16 pixels to its right.
		if( effectSlots[groupIdx].values[1] == 0 )
		{
			if( effectSlots[groupIdx].values[2] == damageTable[target][2] && isConditionMet( (short)4, (short)target ) )
			{
				battle.getPartyWidget( target ).setTile( 81 );
				battle.getStatusWidget( target ).setTile( 81 );
				effectSlots[groupIdx].values[7] = 1;
			}
			if( effectSlots[groupIdx].values[7] > 0 )
			{
				spriteSet.getSprite( target ).setCurX(xVal+16);
				spriteSet.getSprite( target ).setY(yVal);
				battle.getStatusWidget( target ).setCurX(xVal+16);
				battle.getStatusWidget( target ).setY(yVal);
			}
		}
		// Once the actor is past the right edge, a grabbed target is moved to y -84 before the
		// track ends.
		if( xVal*2 > 480 )
		{
			if( effectSlots[groupIdx].values[7] > 0 )
			{
				spriteSet.getSprite( target ).setCurY(-84);
				battle.getStatusWidget( target ).setCurY(-84);
			}
			resetTrack( groupIdx );
		}
	}

// Drives battle effect animations. The motion routines below (orbits, waves, bounces,
// pulses, fades, spins, flights and shrinks) each advance one effect slot per call.
	
	
	/**
	 * Frame numbers at which the next value of waveAmplitudes is applied.
	 */
	private static short[] waveFrames = frameStarts;
	/**
	 * Values applied to the actor at those frames.
	 */
	private static short[] waveAmplitudes = amplitudeSteps;
	
	
	
	
	/**
	 * 
	 * @see params[0] actor id
	 */
	private void updateEffectType29(int slot)
	{
		// params: [0] actor handle, [2] tick, [3]/[4] start position, [5] alpha in percent, [6]
		// wobble angle. Unlike the routines above, this one works directly in centred coordinates.
		if(effectSlots[slot].params[2] == 0)
		{
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			Vector2 targetPoint = findSpriteById(effectSlots[slot].params[0]);
			effectSlots[slot].params[3] = (int)targetPoint.posX;
			effectSlots[slot].params[4] = (int)targetPoint.posY;
			tempAE.timeline.setDuration(85);
			effectSlots[slot].params[5] = 100;
			effectSlots[slot].params[6] = 0;
		}
		
		EffectTimelineNode pS = findActorSlot(effectSlots[slot].params[0]);
		if(effectSlots[slot].params[2] < 69)
		{
			// x swings by 3 times the sine of the angle and y by 2 times the cosine of half the
			// angle (integer division), so y moves at half the rate of x.
			float sin = 3*TrigTable.sin(effectSlots[slot].params[6]);
			float cos = 2*TrigTable.cos(effectSlots[slot].params[6]/2);
			short posX = (short)(effectSlots[slot].params[3]+sin);
			short posY = (short)(effectSlots[slot].params[4]-cos);
			
			moveActor((short)effectSlots[slot].params[0],posX,posY);

			// The angle climbs to 360 and drops back to 0 on the following tick.
			if(effectSlots[slot].params[6] < 360){
				effectSlots[slot].params[6]++;
			}else{
				effectSlots[slot].params[6]-=360;
			}
		}else{
			// From tick 69 the actor stands still and loses 0.06 alpha per tick.
			if(pS != null){
				effectSlots[slot].params[5] -= 6;
				float tempSize = (float)effectSlots[slot].params[5]/100;
				pS.timeline.setAlpha(tempSize);
			}
		}
		
		// The timeline was given 85 frames, and the post-increment check ends the track on the
		// call where the tick is 85.
		if(effectSlots[slot].params[2]++ >= 85)
		{
			resetTrack(slot);
		}
	}
	
	
	/**
	 * 
	 * @see params[0] actor id
	 * @see params[1] frame length
	 */
	private void updateEffectType31(int slot)
	{
		// Same wobble as updateEffectType29 without the fade. params[1] is both the timeline
		// duration and the tick limit; the track ends on the call where the tick equals it, so it
		// runs params[1] + 1 calls.
		if(effectSlots[slot].params[2] == 0)
		{
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			Vector2 targetPoint = findSpriteById(effectSlots[slot].params[0]);
			effectSlots[slot].params[3] = (int)targetPoint.posX;
			effectSlots[slot].params[4] = (int)targetPoint.posY;
			tempAE.timeline.setDuration(effectSlots[slot].params[1]);
			effectSlots[slot].params[6] = 0;
		}
		
		
		float sin = 3*TrigTable.sin(effectSlots[slot].params[6]);
		float cos = 2*TrigTable.cos(effectSlots[slot].params[6]/2.0f);
		short posX = (short)(effectSlots[slot].params[3]+sin);
		short posY = (short)(effectSlots[slot].params[4]-cos);
		
		moveActor((short)effectSlots[slot].params[0],posX,posY);

		if(effectSlots[slot].params[6] < 360){
			effectSlots[slot].params[6]++;
		}else{
			effectSlots[slot].params[6]-=360;
		}
		
		
		if(effectSlots[slot].params[2]++ >= effectSlots[slot].params[1])
		{
			resetTrack(slot);
		}
	}

	/**
	 * 
	 * @see params[0] actor number id
	 * @see params[1] start size
	 */
	private void updateEffectType32(int slot)
	{
		// params: [5] orbit angle in 8.8, starting at params[1]; [6] radius in 8.8, starting at
		// 32; [7] index into the alpha keyframes. The actor circles its start point while the
		// angle falls by 728, about 2.84 units, a tick.
		if(effectSlots[slot].params[2] == 0)
		{
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			Vector2 targetPoint = findSpriteById(effectSlots[slot].params[0]);
			effectSlots[slot].params[3] = (int)targetPoint.posX;
			effectSlots[slot].params[4] = (int)targetPoint.posY;
			effectSlots[slot].params[5] = effectSlots[slot].params[1] << 8;
			effectSlots[slot].params[6] = 8192;//32 << 8;
			tempAE.timeline.setDuration(64);
			effectSlots[slot].params[7] = 0;
		}
		
		
		if(effectSlots[slot].params[2] > 35){
			if(effectSlots[slot].params[6] > 0){
				// After tick 35 the radius shrinks by 364 a tick, about 1.42 pixels, while it is
				// still positive, so it is used up roughly 23 ticks later.
				effectSlots[slot].params[6] -= 364;
			}
		}
		effectSlots[slot].params[5] -= 728;

		short[] tempX = new short[1];
		short[] tempY = new short[1];
		// computeOffsets writes the point at the given angle and radius around the start into the
		// one-element arrays.
		SpriteOffsets.computeOffsets(tempX, tempY, (short)effectSlots[slot].params[3], (short)effectSlots[slot].params[4], (short)(effectSlots[slot].params[5] >> 8), (int)(effectSlots[slot].params[6] >> 8));
		moveActor((short)effectSlots[slot].params[0],tempX[0],tempY[0]);
		
		
		//step through the value table at its key frames
		if(effectSlots[slot].params[2] == waveFrames[effectSlots[slot].params[7]]){
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			if(tempAE != null){
				tempAE.timeline.setAlpha((float)waveAmplitudes[effectSlots[slot].params[7]]);
				if(waveAmplitudes.length-1 > effectSlots[slot].params[7]){
					effectSlots[slot].params[7]++;
				}
			}
		}
		
		
		// Ends on the call where the tick is 65.
		if(effectSlots[slot].params[2]++ > 64)
		{
			resetTrack(slot);
		}
	}
	/**
	 * 
	 * @see params[0] actor number id
	 */
	private void updateEffectType33(int slot)
	{
		// params: [5] position 0-22 in the sway table, [6] group of 23 ticks, [7] index into
		// pulseLevels. Each tick adds one table entry to y, so the actor bobs up and down while x
		// never changes.
		if(effectSlots[slot].params[2] == 0)
		{
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			Vector2 targetPoint = findSpriteById(effectSlots[slot].params[0]);
			effectSlots[slot].params[3] = (int)targetPoint.posX;
			effectSlots[slot].params[4] = (int)targetPoint.posY;
			tempAE.timeline.setDuration(102);
			effectSlots[slot].params[5] = 0;//frame
			effectSlots[slot].params[6] = 0;//group
			effectSlots[slot].params[7] = 0;//pulse frame number
		}
		
		// The index is raised before use, so after it wraps to 0 the next group begins at its
		// first entry.
		if(effectSlots[slot].params[5] < 22){
			effectSlots[slot].params[5]+=1;
		}else{
			effectSlots[slot].params[5] = 0;
			effectSlots[slot].params[6] += 1;
		}
		if(effectSlots[slot].params[6] == 0 || effectSlots[slot].params[6] == 2){
			effectSlots[slot].params[3] += 0;
			effectSlots[slot].params[4] += (int)swayOffsetsA[effectSlots[slot].params[5]]; 
		}else{
			effectSlots[slot].params[3] += 0;
			effectSlots[slot].params[4] += (int)swayOffsetsB[effectSlots[slot].params[5]]; 
		}
		
		short tempX = (short)(effectSlots[slot].params[3]);
		short tempY = (short)(effectSlots[slot].params[4]);

		moveActor((short)effectSlots[slot].params[0],tempX,tempY);
		
		
		// From tick 85 the actor pulses, with alphas 9, 10 and 11 at ticks 85, 87 and 90. At tick
		// 93 the duration is zeroed and the tick jumps to 102, so the track ends on the next call.
		// Before tick 85 the animation loops from frame 26 back to 12.
		EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
		if(effectSlots[slot].params[2] >= 85){
			if(effectSlots[slot].params[2] == 85){
				tempAE.timeline.setAlpha((float)pulseLevels[effectSlots[slot].params[7]]);
				effectSlots[slot].params[7]++;
				tempAE.timeline.setAdditiveBlend();
			}else if(effectSlots[slot].params[2] == 87){
				tempAE.timeline.setAlpha((float)pulseLevels[effectSlots[slot].params[7]]);
				effectSlots[slot].params[7]++;
				tempAE.timeline.setAdditiveBlend();
			}else if(effectSlots[slot].params[2] == 90){
				tempAE.timeline.setAlpha((float)pulseLevels[effectSlots[slot].params[7]]);
				tempAE.timeline.setAdditiveBlend();
			}else if(effectSlots[slot].params[2] == 93){
				tempAE.timeline.setDuration(0);
				effectSlots[slot].params[2] = 102;
			}
		}else{
			if(tempAE != null && tempAE.timeline.getFrame() == 26){
				tempAE.timeline.setFrame(12);
			}
		}
				
		if(effectSlots[slot].params[2]++ > 102)
		{
			resetTrack(slot);
		}
	}

	
	
	/**
	 * 
	 * @see params[0] actor number id
	 */
	private void updateEffectType34(int slot)
	{
		// params[5] is the scale in percent and params[6] a counter for the slow last phase. The x
		// scale is params[5] / 100 and the y scale 1.1 times that.
		if(effectSlots[slot].params[2] == 0)
		{
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			Vector2 targetPoint = findSpriteById(effectSlots[slot].params[0]);
			effectSlots[slot].params[3] = (int)targetPoint.posX;
			effectSlots[slot].params[4] = (int)targetPoint.posY;
			effectSlots[slot].params[5] = 30;
			tempAE.timeline.setDuration(140);
			tempAE.timeline.setScale(0.3f);
			effectSlots[slot].params[6] = 0;
		}
		
		EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
		if(tempAE != null){
		
			// Growth by range, traced from the start value 30. 30 lies in no open range, so it
			// gains 4 and becomes 34. It then gains 2 a tick to 80, 4 once to 84, 3 a tick to 102
			// and 4 a tick to 202. At 200 or more it gains 1 every fourth tick.
			if(effectSlots[slot].params[5] > 0 && effectSlots[slot].params[5] < 30){
				effectSlots[slot].params[5] += 1;
			}else if(effectSlots[slot].params[5] > 30 && effectSlots[slot].params[5] < 80){
				effectSlots[slot].params[5] += 2;
			}else if(effectSlots[slot].params[5] > 80 && effectSlots[slot].params[5] < 100){
				effectSlots[slot].params[5] += 3;
			}else if(effectSlots[slot].params[5] < 200){
				effectSlots[slot].params[5] += 4;
			}
			else{
				if(effectSlots[slot].params[6] == 3){
					effectSlots[slot].params[5] += 1;
					effectSlots[slot].params[6] = 0;
				}else{
					effectSlots[slot].params[6] += 1;
				}
			}
			
			float tempScale = (float)effectSlots[slot].params[5]/100;
			
			tempAE.timeline.setScaleXY(tempScale, tempScale*1.1f);
		}
		
		// Ends on the call where the tick is 140, matching the 140-frame duration.
		if(effectSlots[slot].params[2]++ >= 140)
		{
			resetTrack(slot);
		}
	}

	/**
	 * 
	 * @see params[0] actor number id
	 * @see params[1] length
	 */
	private void updateEffectType35(int slot)
	{
		// Sets the duration from params[1] and a scale of 0.8 once, then only counts. The track
		// ends after 28 calls whatever the duration is.
		if(effectSlots[slot].params[2] == 0)
		{
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			Vector2 targetPoint = findSpriteById(effectSlots[slot].params[0]);
			effectSlots[slot].params[3] = (int)targetPoint.posX;
			effectSlots[slot].params[4] = (int)targetPoint.posY;
			tempAE.timeline.setDuration(effectSlots[slot].params[1]);
			tempAE.timeline.setScale(1.6f/2);
		}
		
		if(effectSlots[slot].params[2]++ > 27)
		{
			resetTrack(slot);
		}
	}

	/**
	 * 
	 * @see params[0] actor number id
	 * @see params[1] start rotation
	 */
	private void updateEffectType39(int slot)
	{			
		// params: [1] rotation in 1/64 units, [5] orbit angle starting at 21.3 times the actor
		// handle minus 1, [6] orbit radius starting at 20, [7] scale in percent starting at 40.
		// Each tick the angle gains 4 and the radius 5, so the actor spirals outward.
		if(effectSlots[slot].params[2] == 0)
		{
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			Vector2 targetPoint = findSpriteById(effectSlots[slot].params[0]);
			effectSlots[slot].params[3] = (int)targetPoint.posX;
			effectSlots[slot].params[4] = (int)targetPoint.posY;
			effectSlots[slot].params[5] = (int)(21.3f*(effectSlots[slot].params[0]-1));
			effectSlots[slot].params[6] = 20;
			tempAE.timeline.setDuration(90);
			tempAE.timeline.setRotation((float)(effectSlots[slot].params[1])/64);
			effectSlots[slot].params[7] = 40;
			
			tempAE.timeline.setScale((float)effectSlots[slot].params[7]/100);
		}
		effectSlots[slot].params[5] += 4;
		effectSlots[slot].params[6] += 5;
		
		short[] tempX = new short[1];
		short[] tempY = new short[1];
		SpriteOffsets.computeOffsets(tempX, tempY, (short)effectSlots[slot].params[3], (short)effectSlots[slot].params[4], (short)(effectSlots[slot].params[5]), (int)effectSlots[slot].params[6]);
		moveActor((short)effectSlots[slot].params[0],tempX[0],tempY[0]);
		
		
		// The rotation wraps at 14400; with a timeline present it gains 4 more, 5 in all per tick.
		if((int)effectSlots[slot].params[1] < 14400){
			effectSlots[slot].params[1] += 1;
		}else{
			effectSlots[slot].params[1] -= 14400;
		}
		EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
		if(tempAE != null){
			effectSlots[slot].params[1] += 4;
			tempAE.timeline.setRotation((float)(effectSlots[slot].params[1])/64);
			
			// The scale grows 2 percent a tick, up to 200.
			if(effectSlots[slot].params[7] < 200){
				effectSlots[slot].params[7] += 2;
			}
			tempAE.timeline.setScale((float)(effectSlots[slot].params[7])/100);
		}

		// Ends on the call where the tick is 91.
		if(effectSlots[slot].params[2]++ > 90)
		{
			resetTrack(slot);
		}
	}

	/**
	 * 
	 * @see params[0] actor number id
	 * @see params[1] flight variant
	 */
	private void updateEffectType37(int slot)
	{	
		// Nothing happens while the actor's timeline is missing. params[1] picks the flight: 0 and
		// 1 move right 34 a tick, and 4 moves left 34 a tick. Flight 3 starts at 34 a tick and
		// slows by 1 a tick down to -34, so the actor turns back. Any other value pins x at 0, and
		// y is always -12.
		EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
		if(tempAE != null){
			if(effectSlots[slot].params[2] == 0)
			{
				Vector2 targetPoint = findSpriteById(effectSlots[slot].params[0]);
				effectSlots[slot].params[3] = (int)targetPoint.posX;
				effectSlots[slot].params[4] = (int)targetPoint.posY;
				tempAE.timeline.setScale(1.1f);
				if(effectSlots[slot].params[1] == 0){
					tempAE.timeline.setDuration(54);
				}else if(effectSlots[slot].params[1] == 1){
					tempAE.timeline.setDuration(16);
				}else if(effectSlots[slot].params[1] == 2){
					tempAE.timeline.setDuration(45);
				}else if(effectSlots[slot].params[1] == 3){
					tempAE.timeline.setDuration(95);
					effectSlots[slot].params[5] = 34;
				}else if(effectSlots[slot].params[1] == 4){
					tempAE.timeline.setDuration(75);
					effectSlots[slot].params[5] = -34;
				}
				// The tick is raised only here, so setup runs once; the track then ends when the
				// timeline has no frames left.
				effectSlots[slot].params[2]++;
			}
			
			short tempX, tempY;
			if(effectSlots[slot].params[1] == 0){
				effectSlots[slot].params[3] += 34;
				tempX = (short)(effectSlots[slot].params[3]);
			}else if(effectSlots[slot].params[1] == 1){
				effectSlots[slot].params[3] += 34;
				tempX = (short)(effectSlots[slot].params[3]);
			}else if(effectSlots[slot].params[1] == 3){
				effectSlots[slot].params[3] += effectSlots[slot].params[5];
				tempX = (short)(effectSlots[slot].params[3]);
				if(effectSlots[slot].params[5] > -34){
					effectSlots[slot].params[5] -= 1;
				}
			}else if(effectSlots[slot].params[1] == 4){
				effectSlots[slot].params[3] += effectSlots[slot].params[5];
				tempX = (short)(effectSlots[slot].params[3]);
			}else{
				tempX = 0;
			}
			tempY = (short)-12;
			
			moveActor((short)effectSlots[slot].params[0],tempX,tempY);
			
			
			if(tempAE.timeline.getRemainingFrames() <= 0){
				resetTrack(slot);			
			}
		}
	}

	
	private void updateEffectType41(int slot)
	{
		
		// Fades the actor out in place. The scale is params[1] / 100, and the alpha drops 0.07 a
		// tick from 1.0 until it reaches 0.09, over 15 calls.
		if(effectSlots[slot].params[2] == 0)
		{
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			Vector2 targetPoint = findSpriteById(effectSlots[slot].params[0]);
			effectSlots[slot].params[3] = (int)targetPoint.posX;
			effectSlots[slot].params[4] = (int)targetPoint.posY;
			tempAE.timeline.setDuration(14);
			tempAE.timeline.setScale((float)effectSlots[slot].params[1]/(100));
			effectSlots[slot].params[5] = 100;
		}
		EffectTimelineNode pS = findActorSlot(effectSlots[slot].params[0]);
		if(pS != null){
			if(effectSlots[slot].params[5] > 10){
				effectSlots[slot].params[5] -= 7;
			}
			float tempSize = (float)effectSlots[slot].params[5]/100;
			pS.timeline.setAlpha(tempSize);
		}
		
		if(effectSlots[slot].params[2]++ >= 14)
		{
			resetTrack(slot);
		}
	}

// Battle effect script player: per-slot update routines that drive battle effect steps,
// sprite movement and timed fades.
	
	private void updateTask(int i) throws IOException {		
		// Runs a task track. While the command's countdown is positive it only counts down. After
		// that it dispatches on the opcode on every call until the opcode's routine calls
		// resetTrack. Opcodes without a case do nothing.
		ValueCommand command = ValueCommand.forCode(effectSlots[i].commandCode);
		
		if (command.remaining() > 0) {
			command.consume();	
		} else {
			switch (command.opcode()) {
			case 0x1: // Load the enemy sprite and slide it across the screen
				// Opcode 1 slides the loaded enemy sprite. params: [0] tick, [1]/[2] position with
				// 8 fraction bits, [3]/[4] step, [5] y gap of the small image. Tick 0 loads and
				// places both images.
				if (effectSlots[i].params[0] == 0) {
					// The track's actorIndex is a unit index, 4 or more for enemies; the local
					// actorIndex is the enemy index derived from it.
					short actorIndex = (short)(effectSlots[i].actorIndex - 4); 
					short type = (short)battle.getEnemy(actorIndex + 4).index; 
					
					ByteCursor image = null;
					ByteCursor smallMapImage = null;
					
					int sizes[] = new int[1];
					int sizes2[] = new int[1];
					
					int handle;
					
					// Enemy indexes 0x80 to 0x90 come from their own boss pack. Indexes below 0x80
					// come from the pack named by battle.actionId. Indexes above 0x90 come from
					// that same pack with 17 taken off the index.
					if (type >= 0x80 && type <= 0x90) { // Packed boss sprites
						handle = GameContext.getInstance().loadFile(4, "boss_" + JobScene.toPaddedHex(type - 0x80, 2) + ".pck");

						image = GameContext.getInstance().loadSlotResource(handle, "boss_" + JobScene.toPaddedHex(type - 0x80, 2) + ".png", sizes);
						smallMapImage = GameContext.getInstance().loadSlotResource(handle, "boss_" + JobScene.toPaddedHex(type - 0x80, 2) + "_s.png", sizes2);
					} else if (type < 0x80) { // Packed monster sprites
						handle = GameContext.getInstance().loadFile(4, "ms2_" + JobScene.toPaddedHex(battle.actionId, 3) + ".pck");	
						
						image = GameContext.getInstance().loadSlotResource(handle, "ms_" + JobScene.toPaddedHex(type, 2) + ".png", sizes);
						smallMapImage = GameContext.getInstance().loadSlotResource(handle, "ms_" + JobScene.toPaddedHex(type, 2) + "_s.png", sizes2);
					} else { // Packed monster sprites above the boss range
						handle = GameContext.getInstance().loadFile(4, "ms2_" + JobScene.toPaddedHex(battle.actionId, 3) + ".pck");	
						
						image = GameContext.getInstance().loadSlotResource(handle, "ms_" + JobScene.toPaddedHex(type - 17, 2) + ".png", sizes);
						smallMapImage = GameContext.getInstance().loadSlotResource(handle, "ms_" + JobScene.toPaddedHex(type - 17, 2) + "_s.png", sizes2);
					}
					
					// A failed load leaves a negative handle, so the loader flag is cleared only
					// for a valid one.
					if (handle >= 0) {
						GameContext.getInstance().setLoaderFlag(handle, false);
					}
					
					mainSprite = new SpriteEffect(image, 3, 4, 32819);
					
					flashGroup.setLayer(8);
					flashGroup.start(mainSprite);
					
					flashGroup.getEffect().setAlpha(128);
					flashGroup.getEffect().setFrameAlpha(128);
					
					// Bit 0x80 of the enemy flags marks the renderer done at once.
					if ((battle.getEnemy(actorIndex + 4).flags & 0x80) != 0) {
						flashGroup.markDone();
					}
					
					if (smallMapImage != null) {
						pendingGraphic = new SpriteEffect(smallMapImage, 3, 4, 32819);
		
						effectSlots[i].params[5] = 0;
						
						// Enemy indexes 0x7d and 0x7e shift the small image 8 pixels on y, and
						// special codes shift it 12; both shifts add up when both apply.
						if (type < 0x80) {
							switch (type) {
							case 0x7d:
							case 0x7e:
								effectSlots[i].params[5] += 8;
								break;	
							}
						}
						
						if (BattleController.isSpecialCode(type)) {
							effectSlots[i].params[5] += 12;
						}
						
						flashGroupAlt.setLayer(3);
						flashGroupAlt.start(pendingGraphic);

						flashGroupAlt.getEffect().setAlpha(128);
						
						if ((battle.getEnemy(actorIndex + 4).flags & 0x80) != 0) {
							flashGroupAlt.markDone();
						}
					}
					
					// Size and start position come from the enemy's first damage display.
					int spriteWidth = battle.damageA[actorIndex].getFrame().getWidth();
					int spriteHeight = battle.damageA[actorIndex].getFrame().getHeight();
					
					flashGroup.setOffset(battle.damageA[actorIndex].getPosition().x, battle.damageA[actorIndex].getPosition().y);
					
					// Start position in whole pixels, before the shift to 8.8 below.
					effectSlots[i].params[1] = (int)battle.damageA[actorIndex].getPosition().x;
					effectSlots[i].params[2] = (int)battle.damageA[actorIndex].getPosition().y;
					
					// The destination depends on the action category, with the sprite size taken
					// off, and is split over 50 steps. Example for another category: x 100 and
					// width 64 give (324 - 100 - 64) << 8 / 50 = 819, about 3.2 pixels a step.
					if (battle.getActionCategory() == 0x8) {
						effectSlots[i].params[3] = (334 - effectSlots[i].params[1] - spriteWidth << 8) / 50;
						effectSlots[i].params[4] = (224 - effectSlots[i].params[2] - spriteHeight << 8) / 50;
					} else if (battle.getActionCategory() == 0x6) {
						effectSlots[i].params[3] = (304 - effectSlots[i].params[1] - spriteWidth << 8) / 50;
						effectSlots[i].params[4] = (164 - effectSlots[i].params[2] - spriteHeight << 8) / 50;
					} else {
						effectSlots[i].params[3] = (324 - effectSlots[i].params[1] - spriteWidth << 8) / 50;
						effectSlots[i].params[4] = (204 - effectSlots[i].params[2] - spriteHeight << 8) / 50;
					}
					
					effectSlots[i].params[1] <<= 8;
					effectSlots[i].params[2] <<= 8;
				}
				
				// The sprite moves only on ticks 20 to 69, exactly 50 steps, so it arrives on the
				// last one; the track ends at tick 70.
				if (effectSlots[i].params[0] >= 20 && effectSlots[i].params[0] < 70) {
					effectSlots[i].params[1] += effectSlots[i].params[3];
					effectSlots[i].params[2] += effectSlots[i].params[4];
				} 
				
				flashGroup.setOffset(effectSlots[i].params[1] >> 8, effectSlots[i].params[2] >> 8);
				// The small image follows the large one, shifted by params[5] on y.
				flashGroupAlt.setOffset(flashGroup.getPrimary().x, flashGroup.getPrimary().y + effectSlots[i].params[5]);
				
				if (++effectSlots[i].params[0] >= 70) { 
					resetTrack(i);		
				}
				break;
			case 0x2: 
				stepSpin(i);
				break;
			case 0x3: 
				waitAndFinish(i);
				break;
			case 0x5: 
				slideParty(i);
				break;
			case 0x6: 
				runBossEntrance(i);
				break;
			case 0x8: 
				// Opcode 8: after 16 ticks of waiting the unit moves toward (40, 78) over 16
				// ticks. At tick 32 it is put back at its home x with its current y set to -32,
				// and the track ends.
				short mainIdA = effectSlots[i].actorIndex;

				if (effectSlots[i].params[0] == 0) { 
					if (isConditionMet((short)1, mainIdA)) {
						battle.setAction(mainIdA, 0x6);
					}
					
					// Anchor 0 of the unit is the start; the steps below carry it to (40, 78).
					effectSlots[i].params[1] = battle.computeX(mainIdA, 0); 
					effectSlots[i].params[2] = battle.computeY(mainIdA, 0);
					
					effectSlots[i].params[3] = (effectSlots[i].params[1] - 40 << 8) / 16;
					effectSlots[i].params[3] *= -1;	
					
					// The y step is built separately for each direction, so both divisions work on
					// a positive value.
					if (effectSlots[i].params[2] < 78) {
						effectSlots[i].params[4] = (78 - effectSlots[i].params[2] << 8) / 16;
					} else {
						effectSlots[i].params[4] = (effectSlots[i].params[2] - 78 << 8) / 16;
						effectSlots[i].params[4] *= -1;	
					}
					
					effectSlots[i].params[1] <<= 8;
					effectSlots[i].params[2] <<= 8;
				}

				if (effectSlots[i].params[0] >= 16) { 
					effectSlots[i].params[1] += effectSlots[i].params[3];	 
					effectSlots[i].params[2] += effectSlots[i].params[4];
			
					spriteSet.getSprite(mainIdA).setX((short)(effectSlots[i].params[1] >> 8));
					spriteSet.getSprite(mainIdA).setY((short)(effectSlots[i].params[2] >> 8));
				}
				
				// Ends at tick 32, after 16 moving ticks.
				if (++effectSlots[i].params[0] >= 32) { 
					spriteSet.getSprite(mainIdA).setX(battle.actors[mainIdA].homeX);
					spriteSet.getSprite(mainIdA).setCurY(-32);
					
					resetTrack(i);
				}
				break;
			case 0xa: 
				scrollEnemies(i);
				break;
			case 0xb: 
				// Opcode 0xB drops one party member from above. It starts 56 + 32 × index pixels
				// over its home and falls 4 pixels a tick for 14 + 8 × index ticks, exactly that
				// distance. It is then snapped home with sound 334.
				mainIdA = effectSlots[i].actorIndex;
				
				if (effectSlots[i].params[0] == 0) { 
					effectSlots[i].params[1] = 14 + (mainIdA * 8);  
					short dropOffset = (short)(mainIdA * 32 + 56); // Start height above the home position
					
					spriteSet.getSprite(mainIdA).setX(battle.actors[mainIdA].homeX);
					spriteSet.getSprite(mainIdA).setY(battle.actors[mainIdA].homeY - dropOffset);
					
					battle.getStatusWidget(mainIdA).setX(battle.actors[mainIdA].homeX);
					battle.getStatusWidget(mainIdA).setY(battle.actors[mainIdA].homeY - dropOffset);

					if (isConditionMet((short)1, mainIdA)) {
						battle.setAction(mainIdA, 0x2);
					}						
				} 

				if (effectSlots[i].params[0] < effectSlots[i].params[1]) {
					spriteSet.getSprite(mainIdA).setCurX(spriteSet.getSprite(mainIdA).getCurX());
					spriteSet.getSprite(mainIdA).setCurY(spriteSet.getSprite(mainIdA).getCurY() + 4);
				}
				
				// The landing does not follow the last step at once: the counter passes one idle
				// call where it equals params[1] and lands on the next.
				if (effectSlots[i].params[0]++ > effectSlots[i].params[1]) {
					lastIndex = 334;
					SoundEffects.playSe(334);
					
					spriteSet.getSprite(mainIdA).setX(battle.actors[mainIdA].homeX);
					spriteSet.getSprite(mainIdA).setY(battle.actors[mainIdA].homeY);
					
					battle.getStatusWidget(mainIdA).setX(battle.actors[mainIdA].homeX);
					battle.getStatusWidget(mainIdA).setY(battle.actors[mainIdA].homeY);
					
					resetTrack(i);
				}
				break;
			case 0xd: 
				spawnParticles(i);
				break;
			case 0xe: 
				short targetIdB = effectSlots[i].actorIndex;

				// Opcode 0xE shows a tinted copy of the unit's job widget. Phase 0 places it on
				// the party widget, phase 1 drifts it right for 29 ticks and phase 2 holds for 12.
				// Phase 3 lifts it 1 pixel a tick while the alpha drops 5 a tick, for 20 ticks.
				// Phase 4 stops it and phase 5 ends the track; params[6] counts ticks within a
				// phase.
				switch (effectSlots[i].params[0]) { 
				case 0:
					effectSlots[i].params[1] = 0; 
					effectSlots[i].params[2] = 0;
					effectSlots[i].params[3] = 0;
					effectSlots[i].params[6] = 0;
					effectSlots[i].params[7] = 0xb2;
					effectSlots[i].params[8] = 1;
					
					effectSlots[i].params[2] = spriteSet.getCount(); 
					effectSlots[i].params[3] = effectSlots[i].params[2] + effectSlots[i].params[1];
					
					effectSlots[i].params[4] = battle.getPartyWidget(targetIdB).getCurX();
					effectSlots[i].params[5] = battle.getPartyWidget(targetIdB).getCurY();
					
					battle.getJobWidget(targetIdB).setCurX(battle.getPartyWidget(targetIdB).getCurX());
					battle.getJobWidget(targetIdB).setCurY(battle.getPartyWidget(targetIdB).getCurY());
					
					battle.getJobWidget(targetIdB).getTexture().setTint(10L, -25L, 32L);
					battle.getJobWidget(targetIdB).getTexture().setAlpha(effectSlots[i].params[7]);
					battle.getJobWidget(targetIdB).setSlot(81);
					battle.getJobWidget(targetIdB).start();	
					battle.getJobWidget(targetIdB).setPriority(1);
					
					// The sprite link is made with true here and undone with false in phase 4.
					spriteSet.moveSprite(targetIdB, battle.baseTimers[targetIdB], true); 
					effectSlots[i].params[1]++;	
					effectSlots[i].params[0]++;
					break;
				case 1: 
					battle.getJobWidget(targetIdB).step();
					
					// params[8] grows by 1 a tick, so the widget drifts half a pixel a tick from
					// its start x.
					battle.getJobWidget(targetIdB).setX(effectSlots[i].params[4] + effectSlots[i].params[8] / 2);
					effectSlots[i].params[8]++;

					if (effectSlots[i].params[6] == 28) {
						effectSlots[i].params[0]++;
						effectSlots[i].params[6] = 0;
					}
					
					effectSlots[i].params[6]++;
					break;
				case 2:
					if (effectSlots[i].params[6] == 12) {
						effectSlots[i].params[0]++;
						effectSlots[i].params[6] = 0;
					}
					
					effectSlots[i].params[6]++;
					break;
				case 3: 
					battle.getJobWidget(targetIdB).setY(effectSlots[i].params[5]);
					effectSlots[i].params[5]--;
					
					battle.getJobWidget(targetIdB).getTexture().setAlpha(effectSlots[i].params[7]);
								
					if (effectSlots[i].params[6] == 20) {
						effectSlots[i].params[0]++;
					}
					
					effectSlots[i].params[6]++;
					
					if (effectSlots[i].params[7] > 5) {
						effectSlots[i].params[7] -= 5;
					}
					break;
				case 4: 
					battle.getJobWidget(targetIdB).reset();
					battle.getJobWidget(targetIdB).finish();
					battle.getJobWidget(targetIdB).getTexture().setAlpha(0x9a);
					
					spriteSet.moveSprite(targetIdB, battle.baseTimers[targetIdB], false); 
					effectSlots[i].params[0]++;
					break;
				case 5: // reset
					resetTrack(i);
					break;
				}
				break;
			case 0xf: 
				animateFormation(i);
				break;	
			}
		}
	}
	
	private void slideParty(final int i) {
        BulletTrack track = effectSlots[i];
    
        // params: [0] phase, [2] sub-step of phase 1, [3] tick count kept across phases 1 to 3.
        switch (track.params[0]) {
        case 0: 
            track.params[0] = 0;
            track.params[1] = 0;
            track.params[2] = 0;
            track.params[3] = 0;
            
            track.params[0]++;
            break;
        case 1: 
            // For 21 ticks the party slides right 8 pixels a tick, 168 in all. On the next tick
            // the sub-step becomes 1 and every member jumps to home x + 64.
            if (track.params[3] > 20) {
            	track.params[2]++;
            } else {
            	track.params[3]++;
            }
                    
            switch (track.params[2]) {
            case 0: 
                for (short actorIndex = 0; actorIndex < 4; actorIndex++) {
                    short sprite_id = (short)(battle.getPartyWidget(actorIndex).getCurX());
                    
                    battle.getPartyWidget(actorIndex).setCurX(sprite_id + 8);
                    battle.getStatusWidget(actorIndex).setCurX(sprite_id + 8);
                    
                    if (isConditionMet((short)1, actorIndex)) {
						battle.setAction(actorIndex, 18);
					}
                }
                      
                break;
            case 1: 
                for (short actorIndex = 0; actorIndex < 4; actorIndex++) {
                    short sprite_id = (short)(battle.actors[actorIndex].homeX);
                    
                    battle.getPartyWidget(actorIndex).setCurX(sprite_id + 64);
                    battle.getStatusWidget(actorIndex).setCurX(sprite_id + 64);
                    
                    if (isConditionMet((short)1, actorIndex)) {
						battle.setAction(actorIndex, 2);
					}
                }
                            
                track.params[0]++;
                break;
            default: 
                break;
            }
            break;
        case 2: 
            // Holds until the shared tick count reaches 90, about 70 ticks.
            if (track.params[3] >= 90) {
            	track.params[0]++;
            }
            
            track.params[3]++;
            break;
        case 3: 
            // Slides back 2 pixels a tick, never past home x, until the tick count reaches 170;
            // from home + 64 the members reach home after 32 ticks.
            for (short actorIndex = 0; actorIndex < 4; actorIndex++) {
                short sprite_id = (short)(battle.getPartyWidget(actorIndex).getCurX() - 2);
            
                if (battle.actors[actorIndex].homeX >= sprite_id) {
                    sprite_id = (short)battle.actors[actorIndex].homeX;
                }
                
                battle.getPartyWidget(actorIndex).setX(sprite_id);
                battle.getStatusWidget(actorIndex).setX(sprite_id);
            }
            
            if (track.params[3] >= 170) {
                track.params[0]++;
            }
            
            track.params[3]++;
            break;
        case 4: 
        	for (short actorIndex = 0; actorIndex < 4; actorIndex++) {
        		battle.refreshPosition(actorIndex);
        		battle.resetTarget(actorIndex);
        	}
        	
        	// 0xff is a phase of its own, so the track ends on the following call.
        	track.params[0] = 0xff;
            break;
        case 0xff: 
            resetTrack(i);
            break;
        }
    }
	
	private void runBossEntrance(final int i) {
		// params: [0] phase, [1] tick within the phase, [2] height, [3]/[4] drift. The model in
		// bank slot 2 hovers, rises and sinks while the four party sprites are thrown off screen
		// one by one.
		switch (effectSlots[i].params[0]) {
		case 0: 
			effectSlots[i].params[1] = 0;
			effectSlots[i].params[2] = 100;
			effectSlots[i].params[3] = 0;
			effectSlots[i].params[4] = 1;
			
			battle.effectBank.create(2, 82, 210);

			EffectTimer instance = battle.effectBank.get(2);
			instance.transform.setPosition(0.0F, effectSlots[i].params[2], -20.0F);
			instance.transform.setMode(0); 
			instance.transform.setLayer(10);
			instance.transform.apply();
			instance.transform.update();
			
			// Attach the effect to the highest free track
			for (int j = 127; j >= 0; j--) {
				// Searches slots from 127 down for a handle of 0xff; if none is found, the model
				// stays unbound.
				if (slots[j].handle == 0xff) {
					instance.slot = j;
					
					slots[j].handle = (short)spriteSet.addBlankSprite(2);
					slots[j].setSprite(slots[j].handle);
					slots[j].active = 1;
					slots[j].setState(slots[j].active);
				    slots[j].alpha = 0x80;
				    slots[j].mode = 2;
				    slots[j].pass = 0;
				    
				    playEffectSound((short)j, (short)2);
				    
				    spriteSet.getSprite(slots[j].handle).attachEffect(instance);
				    spriteSet.getSprite(slots[j].handle).apply();
				    
				    activeSlot2 = (short)j; 
					break;
				}
			}
			
			effectSlots[i].params[0]++;
			break;
		case 1: 
			instance = battle.effectBank.get(2);
			
			if (instance != null) {
				// The integer divisions make x change every 7 ticks and z every 2 ticks. The
				// height counts down from 100 to 0 during the 160 ticks of this phase.
				float x = MatrixMath.sin(effectSlots[i].params[1] / 7);
				float y = MatrixMath.cos(effectSlots[i].params[1] / 2);
			
				instance.transform.setPosition(x + 51.0F, effectSlots[i].params[2], y + -20.0F);
		
				if (effectSlots[i].params[2] != 0) {
					effectSlots[i].params[2]--;
				}
				
				effectSlots[i].params[1]++;
				
				if (effectSlots[i].params[1] == 160) {
					effectSlots[i].params[0]++;
				
					effectSlots[i].params[1] = 0;
					effectSlots[i].params[2] = 0;
					
					// Every usable party member gets action 18 as the phase ends.
					for(int actorIndex = 0; actorIndex < 4; actorIndex++) {
			    		if (isConditionMet((short)1, (short)actorIndex)) {
							battle.setAction(actorIndex, 18);
						}
			    	}
				}
			}
			break;
		case 2: 
			instance = battle.effectBank.get(2);
			
			if (instance != null) {			
				float x = MatrixMath.sin(effectSlots[i].params[1] / 7) * 3.0F;
				float y = MatrixMath.cos(effectSlots[i].params[1] / 2) * 3.0F;

				// The wobble amplitude is now 3. The height, divided by 5 before use, rises 1 a
				// tick until tick 120 and falls 2 a tick until 240. After that it climbs 2 a tick
				// while x drifts by a third of params[4] and z gains 1 a tick.
				instance.transform.setPosition(x + (effectSlots[i].params[4] / 3 + 51.0F), effectSlots[i].params[2] / 5, y + (effectSlots[i].params[3] - 20.0F));
		
				effectSlots[i].params[1]++;
				
				if (effectSlots[i].params[1] < 120) {
					effectSlots[i].params[2]++;
				} else if (effectSlots[i].params[1] < 240) {
					effectSlots[i].params[2] -= 2;
				} else {
					effectSlots[i].params[2] += 2;
					effectSlots[i].params[3]++;
					effectSlots[i].params[4] -= 2;
				}
			}

			// Party sprites leave in turn at ticks 140, 180, 200 and 220; each keeps moving until
			// it is past the limit checked in its own block.
			if (effectSlots[i].params[1] >= 140) {
				if (spriteSet.getSprite(0).getCurY() > -25) {
					spriteSet.getSprite(0).setCurX(spriteSet.getSprite(0).getCurX() - 3);
					spriteSet.getSprite(0).setCurY(spriteSet.getSprite(0).getCurY() - 4);
				
					battle.getStatusWidget(0).setCurX(spriteSet.getSprite(0).getCurX());
					battle.getStatusWidget(0).setCurY(spriteSet.getSprite(0).getCurY());
				}
			}
					
			if (effectSlots[i].params[1] >= 180) {
				if (spriteSet.getSprite(1).getCurX() > -25) {
					spriteSet.getSprite(1).setCurX(spriteSet.getSprite(1).getCurX() - 4);
					spriteSet.getSprite(1).setCurY(spriteSet.getSprite(1).getCurY());
				
					battle.getStatusWidget(1).setCurX(spriteSet.getSprite(1).getCurX());
					battle.getStatusWidget(1).setCurY(spriteSet.getSprite(1).getCurY());
				}
			}
			
			if (effectSlots[i].params[1] >= 200) {
				if (spriteSet.getSprite(2).getCurX() > -25) {
					spriteSet.getSprite(2).setCurX(spriteSet.getSprite(2).getCurX() - 1);
					spriteSet.getSprite(2).setCurY(spriteSet.getSprite(2).getCurY() - 3);
				
					battle.getStatusWidget(2).setCurX(spriteSet.getSprite(2).getCurX());
					battle.getStatusWidget(2).setCurY(spriteSet.getSprite(2).getCurY());
				}
			} 
			
			if (effectSlots[i].params[1] >= 220) {
				if (spriteSet.getSprite(3).getCurY() < 240) {
					spriteSet.getSprite(3).setCurX(spriteSet.getSprite(3).getCurX() + 2);
					spriteSet.getSprite(3).setCurY(spriteSet.getSprite(3).getCurY() + 4);
				
					battle.getStatusWidget(3).setCurX(spriteSet.getSprite(3).getCurX());
					battle.getStatusWidget(3).setCurY(spriteSet.getSprite(3).getCurY());
				}
			}
			
			// This phase lasts 390 ticks.
			if (effectSlots[i].params[1] == 390) {
				effectSlots[i].params[0]++;
			}
			break;
		case 3: 
			instance = battle.effectBank.get(2);
			
			if (instance != null) {
				// Unbinds the model from its sprite slot, marks the slot inactive and releases
				// bank slot 2.
				spriteSet.getSprite(slots[instance.slot].handle).detach();
				spriteSet.getSprite(slots[instance.slot].handle).clearEffect();
				spriteSet.getSprite(slots[instance.slot].handle).setState(0);
				spriteSet.getSprite(slots[instance.slot].handle).setLink((Linkable)null);
				spriteSet.getSprite(slots[instance.slot].handle).getLinkState().pass = 0;
				
				slots[instance.slot].active = 0;
				slots[instance.slot].setState(slots[instance.slot].active);
				
				instance.transform.reset();
				instance.transform.finish();
				
				battle.effectBank.release(2);
			}
			
			effectSlots[i].params[0]++;
			break;
		case 4: /* reset */
			resetTrack(i);
			break;
		}
	}
	
	private void scrollEnemies(final int i) {
		// Drops the four party sprites into place. Tick 0 puts each sprite 56 + 32 × index above
		// its home. Sprite j falls 4 a tick from tick 4j, so the windows 0-14, 4-26, 8-38 and
		// 12-50 each last exactly its fall. Sound 334 plays on each window's last tick, and the
		// track ends after tick 50.
		if (effectSlots[i].params[0] == 0) {
			for (int j = 0; j < 4; j++) {
				spriteSet.getSprite(j).setX(battle.actors[j].homeX);
				spriteSet.getSprite(j).setY(battle.actors[j].homeY - (j * 32 + 56));
				
				if (isConditionMet((short)1, (short)j)) {
					battle.setAction(j, 0x2);
				}	
			}
		}
		
		boolean playSfx = false;
		
		if (effectSlots[i].params[0] >= 0 && effectSlots[i].params[0] <= 14) {
			if (effectSlots[i].params[0] == 14) {
				playSfx = true;
			}
			
			// Once the sprite is no longer above home, it is snapped exactly home along with its
			// status widget.
			if (battle.actors[0].homeY > spriteSet.getSprite(0).getCurY()) {
				spriteSet.getSprite(0).setCurX(spriteSet.getSprite(0).getCurX());
				spriteSet.getSprite(0).setCurY(spriteSet.getSprite(0).getCurY() + 4);
			} else {
				spriteSet.getSprite(0).setX(battle.actors[0].homeX);
				spriteSet.getSprite(0).setY(battle.actors[0].homeY);
				
				battle.getStatusWidget(0).setX(battle.actors[0].homeX);
				battle.getStatusWidget(0).setY(battle.actors[0].homeY);
			}
		}
		
		if (effectSlots[i].params[0] >= 4 && effectSlots[i].params[0] <= 26) {
			if (effectSlots[i].params[0] == 26) {
				playSfx = true;
			}
				
			if (battle.actors[1].homeY > spriteSet.getSprite(1).getCurY()) {
				spriteSet.getSprite(1).setCurX(spriteSet.getSprite(1).getCurX());
				spriteSet.getSprite(1).setCurY(spriteSet.getSprite(1).getCurY() + 4);
			} else {
				spriteSet.getSprite(1).setX(battle.actors[1].homeX);
				spriteSet.getSprite(1).setY(battle.actors[1].homeY);
				
				battle.getStatusWidget(1).setX(battle.actors[1].homeX);
				battle.getStatusWidget(1).setY(battle.actors[1].homeY);
			}
		}
		
		if (effectSlots[i].params[0] >= 8 && effectSlots[i].params[0] <= 38) {
			if (effectSlots[i].params[0] == 38) {
				playSfx = true;
			}
			
			if (battle.actors[2].homeY > spriteSet.getSprite(2).getCurY()) {
				spriteSet.getSprite(2).setCurX(spriteSet.getSprite(2).getCurX());
				spriteSet.getSprite(2).setCurY(spriteSet.getSprite(2).getCurY() + 4);
			} else {
				spriteSet.getSprite(2).setX(battle.actors[2].homeX);
				spriteSet.getSprite(2).setY(battle.actors[2].homeY);
				
				battle.getStatusWidget(2).setX(battle.actors[2].homeX);
				battle.getStatusWidget(2).setY(battle.actors[2].homeY);
			}
		}
		
		if (effectSlots[i].params[0] >= 12 && effectSlots[i].params[0] <= 50) {
			if (effectSlots[i].params[0] == 50) {
				playSfx = true;
			}
			
			if (battle.actors[3].homeY > spriteSet.getSprite(3).getCurY()) {
				spriteSet.getSprite(3).setCurX(spriteSet.getSprite(3).getCurX());
				spriteSet.getSprite(3).setCurY(spriteSet.getSprite(3).getCurY() + 4);
			} else {
				spriteSet.getSprite(3).setX(battle.actors[3].homeX);
				spriteSet.getSprite(3).setY(battle.actors[3].homeY);
				
				battle.getStatusWidget(3).setX(battle.actors[3].homeX);
				battle.getStatusWidget(3).setY(battle.actors[3].homeY);
			}
		}
		
		if (playSfx) {
			lastIndex = 334;
			SoundEffects.playSe(334);
		}
		
		if (effectSlots[i].params[0]++ > 50) { 
			resetTrack(i);
		}
	}


    /**
     * data[0] is the tick, and data[1..8] hold each party member's x and y step toward (120, 60),
     * one sixteenth of the distance in 8.8. Members move one after another in 16-tick windows
     * starting at ticks 16, 32, 48 and 64, each starting with sound 364. At each window's end the
     * member is lifted above home and spell 58 is cast.
     */
    private void stepSpin(int slot) {

        // Record initial offsets on first tick
        if (effectSlots[slot].data[0] == 0) {

            // Set action for each present actor
            for (int i = 0; i < 4; i++) {
                if (isConditionMet((short) 1, (short) i))
                    battle.setAction(i, 6);
            }

            // Record actor 1 offsets
            effectSlots[slot].data[1] = (((battle.computeX(0, 0) - 120) << 8) / 16) * -1;
            // Example: a computeY of 92 gives ((92 - 60) << 8) / 16 × -1 = -512, two pixels a tick
            // toward 60.
            effectSlots[slot].data[2] = (((battle.computeY(0, 0) - 60) << 8) / 16) * -1;

            // Record actor 2 offsets
            effectSlots[slot].data[3] = (((battle.computeX(1, 0) - 120) << 8) / 16) * -1;
            effectSlots[slot].data[4] = (((battle.computeY(1, 0) - 60) << 8) / 16) * -1;

            // Record actor 3 offsets
            effectSlots[slot].data[5] = (((battle.computeX(2, 0) - 120) << 8) / 16) * -1;
            effectSlots[slot].data[6] = ((60 - battle.computeY(2, 0)) << 8) / 16;

            // Record actor 4 offsets
            effectSlots[slot].data[7] = (((battle.computeX(3, 0) - 120) << 8) / 16) * -1;
            effectSlots[slot].data[8] = ((60 - battle.computeY(3, 0)) << 8) / 16;
        }

        // Move actor one toward target
        if (effectSlots[slot].data[0] >= 16 && effectSlots[slot].data[0] < 32) {
            // The step is multiplied by the ticks into the window and added to home, so the member
            // covers 15/16 of the way before the window closes.
            int aX = battle.actors[0].homeX + ((effectSlots[slot].data[1] * (effectSlots[slot].data[0] - 16)) >> 8);
            int aY = battle.actors[0].homeY + ((effectSlots[slot].data[2] * (effectSlots[slot].data[0] - 16)) >> 8);
            spriteSet.getSprite(0).setCurX(aX);
            spriteSet.getSprite(0).setCurY(aY);
            battle.getStatusWidget(0).setCurX(aX);
            battle.getStatusWidget(0).setCurY(aY);
            if (effectSlots[slot].data[0] == 16) SoundEffects.playSe(364);
        }

        // Move actor two toward target
        if (effectSlots[slot].data[0] >= 32 && effectSlots[slot].data[0] < 48) {
            int aX = battle.actors[1].homeX + ((effectSlots[slot].data[3] * (effectSlots[slot].data[0] - 32)) >> 8);
            int aY = battle.actors[1].homeY + ((effectSlots[slot].data[4] * (effectSlots[slot].data[0] - 32)) >> 8);
            spriteSet.getSprite(1).setCurX(aX);
            spriteSet.getSprite(1).setCurY(aY);
            battle.getStatusWidget(1).setCurX(aX);
            battle.getStatusWidget(1).setCurY(aY);
            if (effectSlots[slot].data[0] == 32) SoundEffects.playSe(364);
        }

        // Move actor three toward target
        if (effectSlots[slot].data[0] >= 48 && effectSlots[slot].data[0] < 64) {
            int aX = battle.actors[2].homeX + ((effectSlots[slot].data[5] * (effectSlots[slot].data[0] - 48)) >> 8);
            int aY = battle.actors[2].homeY + ((effectSlots[slot].data[6] * (effectSlots[slot].data[0] - 48)) >> 8);
            spriteSet.getSprite(2).setCurX(aX);
            spriteSet.getSprite(2).setCurY(aY);
            battle.getStatusWidget(2).setCurX(aX);
            battle.getStatusWidget(2).setCurY(aY);
            if (effectSlots[slot].data[0] == 48) SoundEffects.playSe(364);
        }

        // Move actor four toward target
        if (effectSlots[slot].data[0] >= 64 && effectSlots[slot].data[0] < 80) {
            int aX = battle.actors[3].homeX + ((effectSlots[slot].data[7] * (effectSlots[slot].data[0] - 64)) >> 8);
            int aY = battle.actors[3].homeY + ((effectSlots[slot].data[8] * (effectSlots[slot].data[0] - 64)) >> 8);
            spriteSet.getSprite(3).setCurX(aX);
            spriteSet.getSprite(3).setCurY(aY);
            battle.getStatusWidget(3).setCurX(aX);
            battle.getStatusWidget(3).setCurY(aY);
            if (effectSlots[slot].data[0] == 64) SoundEffects.playSe(364);
        }

        // When a window closes, its member is put 56, 88, 120 or 152 pixels above home, the cast
        // starts and both textures get colour 255 on each channel.
        if (effectSlots[slot].data[0] == 32) {
            spriteSet.getSprite(0).setCurX(battle.actors[0].homeX);
            spriteSet.getSprite(0).setCurY(battle.actors[0].homeY - 56);
            battle.getStatusWidget(0).setCurX(battle.actors[0].homeX);
            battle.getStatusWidget(0).setCurY(battle.actors[0].homeY - 56);
            castSpell(58, 57, 0, 1, 2.0F, -2.0F, 1, 1, 1, 0, 0);
            battle.getPartyWidget(0).getTexture().setColor(255L, 255L, 255L);
            battle.getStatusWidget(0).getTexture().setColor(255L, 255L, 255L);
        }

        if (effectSlots[slot].data[0] == 48) {
            spriteSet.getSprite(1).setCurX(battle.actors[1].homeX);
            spriteSet.getSprite(1).setCurY(battle.actors[1].homeY - 88);
            battle.getStatusWidget(1).setCurX(battle.actors[1].homeX);
            battle.getStatusWidget(1).setCurY(battle.actors[1].homeY - 88);
            castSpell(58, 57, 0, 1, 2.0F, -2.0F, 1, 1, 1, 0, 0);
            battle.getPartyWidget(1).getTexture().setColor(255L, 255L, 255L);
            battle.getStatusWidget(1).getTexture().setColor(255L, 255L, 255L);
        }

        if (effectSlots[slot].data[0] == 64) {
            spriteSet.getSprite(2).setCurX(battle.actors[2].homeX);
            spriteSet.getSprite(2).setCurY(battle.actors[2].homeY - 120);
            battle.getStatusWidget(2).setCurX(battle.actors[2].homeX);
            battle.getStatusWidget(2).setCurY(battle.actors[2].homeY - 120);
            castSpell(58, 57, 0, 1, 2.0F, -2.0F, 1, 1, 1, 0, 0);
            battle.getPartyWidget(2).getTexture().setColor(255L, 255L, 255L);
            battle.getStatusWidget(2).getTexture().setColor(255L, 255L, 255L);
        }

        if (effectSlots[slot].data[0] == 80) {
            spriteSet.getSprite(3).setCurX(battle.actors[3].homeX);
            spriteSet.getSprite(3).setCurY(battle.actors[3].homeY - 152);
            battle.getStatusWidget(3).setCurX(battle.actors[3].homeX);
            battle.getStatusWidget(3).setCurY(battle.actors[3].homeY - 152);
            castSpell(58, 57, 0, 1, 2.0F, -2.0F, 1, 1, 1, 0, 0);
            battle.getPartyWidget(3).getTexture().setColor(255L, 255L, 255L);
            battle.getStatusWidget(3).getTexture().setColor(255L, 255L, 255L);
            // Member four's window closes at tick 80, which also ends the track.
            resetTrack(slot);
        }

        // Advance frame counter
        effectSlots[slot].data[0]++;
    }

    private void waitAndFinish(int slot) {

        // On the first tick, sound 281 plays once if any party member meets both condition 4 and
        // condition 1.
        if (effectSlots[slot].data[0] == 0) {
            for (int i = 0; i < 4; i++) {
                if (isConditionMet((short) 4, (short) i) && isConditionMet((short) 1, (short) i)) {
                    SoundEffects.playSe(281);
                    break;
                }
            }
        }

        // Finish once 60 ticks have passed
        if (effectSlots[slot].data[0]++ > 60) {
            // Ends on the 62nd call. Zeroing actorCount also stops the wait loop after this track,
            // and the next load starts again at track 0.
            actorCount = 0;
            resetTrack(slot);
        }
    }

    private void spawnParticles(int slot) {

        int slot1;
        EffectTimer handle;
        short kind = effectSlots[slot].kind;

        // data[0] is the phase. Phase 0 spawns model 1 at one of four positions picked by the
        // track kind and binds it to the highest free sprite slot. Phase 1 waits 101 ticks, and
        // phase 2 unbinds and removes the model and ends.
        switch (effectSlots[slot].data[0]) {
            case 0:
                effectSlots[slot].data[1] = 0;
                battle.effectBank.spawn(1, 78, 208);
                handle = battle.effectBank.getEffect(1);
                if (kind == 0) {
                    handle.pos.setPosition(49.0F, 15.0F, -20.0F);
                } else if (kind == 1) {
                    handle.pos.setPosition(54.0F, 6.0F, -20.0F);
                } else if (kind == 2) {
                    handle.pos.setPosition(60.0F, -5.0F, -20.0F);
                } else if (kind == 3) {
                    handle.pos.setPosition(64.0F, -14.0F, -20.0F);
                }
                handle.pos.setMode(0);
                handle.pos.setKind(9);

                handle.pos.reset();
                int i = 127;
                while (i >= 0) {

                    // Find a free slot
                    if (slots[i].spriteIndex != 255)
                        i--;
                    else {
                        handle.slot = i;

                        slots[i].spriteIndex = (short) spriteSet.addBlankSprite(2);
                        slots[i].setSprite(slots[i].spriteIndex);
                        slots[i].active = 1;
                        slots[i].setState(slots[i].active);
                        slots[i].alpha = 128;
                        slots[i].type = 2;
                        slots[i].flags = 0;
                        playEffectSound((short) i, (short) 2);
                        spriteSet.getSprite(slots[i].spriteIndex).attach(handle);
                        spriteSet.getSprite(slots[i].spriteIndex).markReady();
                        activeSlot2 = (short) i;

                        break;
                    }
                }
                effectSlots[slot].data[0]++;
                break;
            case 1:
                effectSlots[slot].data[1]++;
                if (effectSlots[slot].data[1] > 100)
                    effectSlots[slot].data[0]++;
                break;
            case 2:
                handle = battle.effectBank.getEffect(1);

                slot1 = handle.slot;
                spriteSet.getSprite(slots[slot1].spriteIndex).clearReady();
                spriteSet.getSprite(slots[slot1].spriteIndex).deactivate();
                spriteSet.getSprite(slots[slot1].spriteIndex).setPattern(0);
                spriteSet.getSprite(slots[slot1].spriteIndex).setLink((Linkable) null);
                spriteSet.getSprite(slots[slot1].spriteIndex).getData().flags = 0;

                // Release slot
                slots[slot1].active = 0;
                slots[slot1].setState(slots[slot1].active);

                handle.pos.release();
                handle.pos.close();
                battle.effectBank.remove(1);
                resetTrack(slot);
                break;
        }
    }

    private void animateFormation(int slot) {
        // data: [0] phase, [1] tick within the phase, [2..5] pixels slid per member, [6] members
        // considered so far, [7] texture angle starting at 178. Members appear one at a time,
        // every 10 ticks, with sound 304.
        switch (effectSlots[slot].data[0]) {
            case 0:

                // Set one random flash flag for action category 8
                if (battle.getActionCategory() == 8) {
                    // Action category 8 sets one of three status flags at random and restarts the
                    // battle delay.
                    switch ((short) BattleController.randomInt(3)) {
                        case 0:
                            battle.statusFlags |= 1;
                            battle.resetDelay();
                            break;
                        case 1:
                            battle.statusFlags |= 2;
                            battle.resetDelay();
                            break;
                        case 2:
                            battle.statusFlags |= 0x10;
                            battle.resetDelay();
                            break;
                        default:
                            break;
                    }
                }

                effectSlots[slot].data[1] = 0;
                effectSlots[slot].data[2] = 0;
                effectSlots[slot].data[3] = 0;
                effectSlots[slot].data[4] = 0;
                effectSlots[slot].data[5] = 0;
                effectSlots[slot].data[6] = 0;
                effectSlots[slot].data[7] = 178;
                short i;

                for (i = 0; i < 4; i++) {
                    if (isConditionMet((short) 1, i)) {
                        battle.getJobWidget(i).setCurX(battle.getPartyWidget(i).getCurX());
                        battle.getJobWidget(i).setCurY(battle.getPartyWidget(i).getCurY());
                        battle.getJobWidget(i).getTexture().setOffset(-100L, -40L, 0L);
                        battle.getJobWidget(i).getTexture().setAngle(effectSlots[slot].data[7]);
                        battle.getJobWidget(i).setBaseY(81);
                        battle.getJobWidget(i).playLoop();
                        battle.getJobWidget(i).setPixelY(1);
                        spriteSet.moveSprite(i, battle.activeIndex, true);
                    }
                }

                // Show the first present party member
                for (i = 0; i < 4; i++) {
                    // Members that fail the check are skipped but still counted, so data[6] always
                    // names the next member to consider.
                    if (isConditionMet((short) 1, i)) {
                        battle.getJobWidget(i).activate();
                        effectSlots[slot].data[6]++;
                        SoundEffects.playSe(304);
                        break;
                    } else
                        effectSlots[slot].data[6]++;
                }

                effectSlots[slot].data[0]++;
                break;
            case 1:

                // Slide shown party members right by up to 8 pixels
                for (i = 0; i < effectSlots[slot].data[6]; i++) {
                    // Each shown member slides right 1 pixel a tick until it has moved 8.
                    if (isConditionMet((short) 1, i)) {
                        int pos = battle.getJobWidget(i).getCurX();
                        if (effectSlots[slot].data[i + 2] < 8) {
                            battle.getJobWidget(i).setCurX(++pos);
                            effectSlots[slot].data[i + 2]++;
                        }
                    }
                }

                // Wait 50 ticks
                if (effectSlots[slot].data[1] == 50) {
                    effectSlots[slot].data[0]++;
                    effectSlots[slot].data[1] = 0;
                }

                // Show the next party member every 10 ticks
                effectSlots[slot].data[1]++;
                // Every tenth tick, while members remain, the next usable one is shown.
                if (effectSlots[slot].data[1] % 10 == 0 && effectSlots[slot].data[6] < 4) {
                    for (i = (short) effectSlots[slot].data[6]; i < 4; i++) {
                        if (isConditionMet((short) 1, i)) {
                            battle.getJobWidget(effectSlots[slot].data[6]).activate();
                            effectSlots[slot].data[6]++;
                            SoundEffects.playSe(304);
                            break;
                        } else
                            effectSlots[slot].data[6]++;
                    }
                }

                break;
            case 2:

                // Wait 12 ticks
                if (effectSlots[slot].data[1] == 12) {
                    effectSlots[slot].data[0]++;
                    effectSlots[slot].data[1] = 0;
                }

                effectSlots[slot].data[1]++;
                break;
            case 3:

                // Move shown members up and update their angle for 20 ticks
                for (i = 0; i < 4; i++) {
                    if (isConditionMet((short) 1, i)) {
                        battle.getJobWidget(i).setCurY(battle.getJobWidget(i).getCurY() - 1);
                        battle.getJobWidget(i).getTexture().setAngle(effectSlots[slot].data[7]);
                    }
                }

                if (effectSlots[slot].data[1] == 20)
                    effectSlots[slot].data[0]++;

                effectSlots[slot].data[1]++;
                // The angle falls by 5 a tick while it is above 5.
                if (effectSlots[slot].data[7] > 5) effectSlots[slot].data[7] -= 5;

                break;
            case 4:

                // Restores all four job widgets and unlinks their sprites.
                for (i = 0; i < 4; i++) {
                    battle.getJobWidget(i).deactivate();
                    battle.getJobWidget(i).slowDown();
                    battle.getJobWidget(i).getTexture().setAngle(154);
                    spriteSet.moveSprite(i, battle.baseTimers[i], false);
                }
                effectSlots[slot].data[0]++;
                break;
            case 5:
                resetTrack(slot);
                break;
        }
    }

    private void stepLinearEffect(int slot) {
        // After the table entry's countdown, casts its spell once and ends. Color15 splits the
        // packed words into x, y and mode.
        EffectTable table = EffectTable.forId(effectSlots[slot].id);
        if (table.getRemaining() > 0)
            table.tick();
        else {
            castSpell(table.getSourceSlot(), table.getTargetSlot(), table.getSpellId(), table.getPower(),
                    Color15.unpackX(table.getPacked1()), Color15.unpackY(table.getPacked1()), table.getExtra(),
                    table.getFlags(), table.getPacked2(), Color15.unpackMode(table.getPacked2()), table.getLevel());
            resetTrack(slot);
        }
    }

    private void stepCurveEffect(int slot) {
        // After the countdown, the first call casts the spell and records the source's position
        // and its velocity from packed2. Later calls add twice that velocity each frame, and the
        // track ends when the curve counter reaches zero.
        CurveEffectView view = CurveEffectView.forId(effectSlots[slot].id);
        ActiveCommand cmd = effectSlots[slot];

        if (view.getRemaining() > 0) {
            view.tick();
        } else {
            if (cmd.count == 0) {
                view.setSlot3(castSpell(view.getSourceSlot(), view.getTargetSlot(), view.getSpellId(), view.getPower(),
                        Color15.unpackX(view.getPacked1()), Color15.unpackY(view.getPacked1()), view.getExtra(), view.getFlags(),
                        view.getLevel(), Color15.unpackMode(view.getLevel()), view.getCurve()));
                Vector2 vec = findSpriteById(view.getSourceSlot());
                cmd.data[0] = (int) vec.posX;
                cmd.data[1] = (int) vec.posY;
                cmd.data[2] = Color15.unpackX(view.getPacked2());
                cmd.data[3] = Color15.unpackY(view.getPacked2());
                cmd.count++;
            } else {
                cmd.data[0] += cmd.data[2] * 2;
                cmd.data[1] += cmd.data[3] * 2;
            }

            short x = (short) cmd.data[0];
            short y = (short) cmd.data[1];
            moveActor((short) view.getSourceSlot(), x, y);
            view.decrement();
            if (view.getCurve() <= 0)
                resetTrack(slot);
        }
    }

    private void stepLineEffect(int slot) {
        // Moves the cast's source in a straight line to a destination over slot11 frames, or over
        // the timeline's frame length when slot11 is 0. Position and step are in 8.8.
        StatusCounterView view = StatusCounterView.forId(effectSlots[slot].id);
        ActiveCommand cmd = effectSlots[slot];

        if (view.getRemaining() > 0) {
            view.tick();
        } else {
            if (cmd.count == 0) {
                view.setSlot3(castSpell(view.getSourceSlot(), view.getTargetSlot(), view.getSpellId(), view.getPower(),
                        Color15.unpackX(view.getPacked1()), Color15.unpackY(view.getPacked1()), view.getSlot8(), view.getSlot5(),
                        view.getSlot9(), Color15.unpackMode(view.getSlot9()), view.getSlot11()));

                if (view.getSlot11() == 0)
                    view.setSlot11((int) findActorSlot(view.getSourceSlot()).timeline.getFrameLength(view.getSlot5()));

                Vector2 vec = findSpriteById(view.getSourceSlot());
                cmd.data[0] = (int) vec.posX << 8;
                cmd.data[1] = (int) vec.posY << 8;
                // Here y and y2 hold x values, while x and x2 hold y values.
                short y = (short) (int) vec.posX;
                short y2 = (short) (Color15.unpackX(view.getPacked1()) + Color15.unpackX(view.getSlot7()));
                short x = (short) (int) vec.posY;
                short x2 = (short) (Color15.unpackY(view.getPacked1()) + Color15.unpackY(view.getSlot7()));
                BattleSprite sprite = new BattleSprite(null, y2, x2, 0);
                // The destination goes through applyOffset with power as the position mode, then
                // from halved to centred coordinates.
                applyOffset(sprite, view.getPower());
                sprite.posX = sprite.posX * 2.0F - 240.0F;
                sprite.posY = sprite.posY * 2.0F - 160.0F;
                y2 = (short) (int) sprite.posX;
                x2 = (short) (int) sprite.posY;

                // Per-tick step toward the destination in 8.8 fixed point
                if (y <= y2) {
                    // Computed in long before narrowing. Example: from 0 to 100 in 50 frames gives
                    // (100 << 8) / 50 = 512, two pixels a frame.
                    cmd.data[2] = (int) ((((long) (y2 - y) << 8) / view.getSlot11()));
                } else {
                    cmd.data[2] = (int) ((((long) (y - y2) << 8) / view.getSlot11()));
                    cmd.data[2] *= -1;
                }

                if (x <= x2) {
                    cmd.data[3] = (int) ((((long) (x2 - x) << 8) / view.getSlot11()));
                } else {
                    cmd.data[3] = (int) ((((long) (x - x2) << 8) / view.getSlot11()));
                    cmd.data[3] *= -1;
                }

                cmd.count++;
            } else {
                cmd.data[0] += cmd.data[2];
                cmd.data[1] += cmd.data[3];
            }

            short x = (short) (cmd.data[0] >> 8);
            short y = (short) (cmd.data[1] >> 8);
            moveActor((short) view.getSourceSlot(), x, y);
            view.decrementSlot11();

            if (view.getSlot11() <= 0)
                resetTrack(slot);
        }
    }

    private void stepBounceEffect(int slot) {

        // Projectile motion. After the cast, the velocity comes from slot8 and the acceleration
        // from accel, both doubled. Each frame the position gains the velocity and the velocity
        // gains the acceleration, all in 8.8.
        StatusAltView view = StatusAltView.forId(effectSlots[slot].id);
        ActiveCommand cmd = effectSlots[slot];

        if (view.getRemaining() > 0) {
            view.tick();
        } else {
            if (cmd.count == 0) {

                view.setSlot3(castSpell(view.getSourceSlot(), view.getTargetSlot(), view.getSpellId(), view.getPower(),
                        Color15.unpackX(view.getPacked1()), Color15.unpackY(view.getPacked1()), view.getSlot9(), view.getSlot5(),
                        view.getSlot10(), Color15.unpackMode(view.getSlot10()), 0xFFFF & view.getSlot12()));

                // Start at source position
                Vector2 vec = findSpriteById(view.getSourceSlot());
                cmd.data[0] = (int) vec.posX << 8;
                cmd.data[1] = (int) vec.posY << 8;
                cmd.data[2] = Color15.unpackX(view.getSlot8()) * 2;
                cmd.data[3] = Color15.unpackY(view.getSlot8()) * 2;
                cmd.data[4] = Color15.unpackX(view.getAccel()) * 2;
                cmd.data[5] = Color15.unpackY(view.getAccel()) * 2;

                // A set bit 15 marks a negative 16-bit value, so the upper half is filled with
                // ones: 0xFFF0 becomes -16, a sixteenth of a pixel backwards.
                if ((cmd.data[2] & 0x8000) != 0)
                    cmd.data[2] |= 0xFFFF0000;
                if ((cmd.data[3] & 0x8000) != 0)
                    cmd.data[3] |= 0xFFFF0000;
                if ((cmd.data[4] & 0x8000) != 0)
                    cmd.data[4] |= 0xFFFF0000;
                if ((cmd.data[5] & 0x8000) != 0)
                    cmd.data[5] |= 0xFFFF0000;

                // Save starting position
                cmd.data[6] = cmd.data[0];
                cmd.data[7] = cmd.data[1];

                // slot12 holds the frame count in its low 16 bits and mode flags in its high bits.
                // The count is moved into data[8] and cleared, so the switch below sees only the
                // flags.
                cmd.data[8] = view.getSlot12() & 0xFFFF;
                view.setSlot12(view.getSlot12() & ~0xFFFF);

                if (cmd.data[8] == 0)
                    cmd.data[8] = (int) findActorSlot(view.getSourceSlot()).timeline.getFrameLength(view.getSlot5());

                cmd.count++;
            }

            // Apply movement deltas
            cmd.data[0] += cmd.data[2];
            cmd.data[1] += cmd.data[3];
            cmd.data[2] += cmd.data[4];
            cmd.data[3] += cmd.data[5];

            short x = (short) (cmd.data[0] >> 8);
            short y = (short) (cmd.data[1] >> 8);

            moveActor((short) view.getSourceSlot(), x, y);

            switch (view.getSlot12()) {
                case 0x80000000: // Restart from the saved start when far outside the screen
                    if (x < -340 || x > 784 || y < -260 || y > 480) {
                        cmd.data[0] = cmd.data[6];
                        cmd.data[1] = cmd.data[7];
                        cmd.data[2] = Color15.unpackX(view.getSlot8()) * 2;
                        cmd.data[3] = Color15.unpackY(view.getSlot8()) * 2;
                    }
                    break;
                case 0x40000000: // Stop when leaving the screen
                    if (x < -240 || x > 240 || y < -184 || y > 184) {
                        // Zero frames left makes the post-decrement check below end the track on
                        // this frame.
                        cmd.data[8] = 0;
                        moveActor((short) view.getSourceSlot(), x, y);
                    }
                    break;
                default:
                    break;
            }

            // Without an early stop, the track ends after the frame count plus one frames.
            if (cmd.data[8]-- <= 0)
                resetTrack(slot);
        }
    }


	private void advanceSlot(int slot)
	{
		// Bullet track. Phase 0 casts the effect, then the actor moves from its position to the
		// target in departureTicks steps; phase 2 repeats the move without casting. motion:
		// [0]/[1] position in 8.8, [2]/[3] step, [4] ticks left, [5]/[6] start position.
		StatusView bullet = StatusView.bind(this.effectSlots[slot].script);
		BulletTrack track = this.effectSlots[slot];

		if (bullet.getDelay() > 0)
		{
			bullet.tickDelay();
			return;
		}

		int departureTicks;

		if (track.phase == 0 || track.phase == 2)
		{
			// The low 16 bits of the move flags are the tick count; bit 31 requests returns, and
			// bits 16-23 count them.
			departureTicks = bullet.getMoveFlags() & 0xFFFF;

			// The cast lives two ticks longer than the flight.
			if (track.phase == 0)
				bullet.setEffectHandle(castSpell(bullet.getActorId(), bullet.getEffectType(), bullet.getGraphicId(),
						bullet.getPaletteId(), Color15.getHighHalf(bullet.getSourcePos()),
						Color15.getLowHalf(bullet.getSourcePos()), bullet.getLayer(), bullet.getDrawFlags(),
						bullet.getColor(), Color15.getHighByte(bullet.getColor()),
						2 + departureTicks));

			// With no count given, the timeline's frame length is OR'd into the empty low bits.
			if (departureTicks == 0)
			{
				bullet.setMoveFlags(bullet.getMoveFlags()
						| (int) findActorSlot(bullet.getActorId()).timeline.getFrameLength(bullet.getDrawFlags()));
				departureTicks = bullet.getMoveFlags() & 0xFFFF;
			}

			final Vector2 actorPos = findSpriteById(bullet.getActorId());

			// motion[0..1]: current position, 8 bits of fraction
			track.motion[0] = ((int)actorPos.posX) << 8;
			track.motion[1] = ((int)actorPos.posY) << 8;
			track.motion[5] = (int)actorPos.posX;
			track.motion[6] = (int)actorPos.posY;

			final BattleSprite target = new BattleSprite(null,
					Color15.getHighHalf(bullet.getTargetPos()),
					Color15.getLowHalf(bullet.getTargetPos()), bullet.getLayer());
			applyOffset(target, bullet.getTargetOffset());
			target.posX = (2.0f * target.posX) - 240.0f;
			target.posY = (2.0f * target.posY) - 160.0f;
			final short x1 = (short)actorPos.posX;
			final short x2 = (short)target.posX;
			final short y1 = (short)actorPos.posY;
			final short y2 = (short)target.posY;

			// motion[2..3]: per-tick step towards the target
			if (x1 <= x2)
			{
				// Example: from x 0 to 100 in 20 ticks gives (100 << 8) / 20 = 1280, five pixels a
				// tick.
				track.motion[2] = ((x2 - x1) << 8) / departureTicks;
			} else
			{
				track.motion[2] = ((x1 - x2) << 8) / departureTicks;
				track.motion[2] *= -1;
			}

			if (y1 <= y2)
			{
				track.motion[3] = ((y2 - y1) << 8) / departureTicks;
			} else
			{
				track.motion[3] = ((y1 - y2) << 8) / departureTicks;
				track.motion[3] *= -1;
			}

			track.motion[4] = departureTicks;
			// The phase becomes 1 or 3, so later calls only add the step.
			track.phase++;
		}
		else
		{
			track.motion[0] += track.motion[2];
			track.motion[1] += track.motion[3];
		}

		int castingTicks;
		short actorX;
		short actorY;

		actorX = (short)(track.motion[0] >> 8);
		actorY = (short)(track.motion[1] >> 8);

		moveActor((short)bullet.getActorId(), actorX, actorY);

		// The setup call does not move the actor, so it arrives after departureTicks further
		// calls.
		if (track.motion[4]-- > 0)
		{
			return;
		}

		if ((bullet.getMoveFlags() & 0x80000000) != 0) // test for returning
		{
			castingTicks = (bullet.getMoveFlags() & 0x00FF0000) >> 16;

			// Example: a return count of 2 restarts twice, dropping to 1 and then 0, and the third
			// arrival takes the other branch. Each restart puts the actor back at its start, and
			// phase 2 recomputes the step from there.
			if (--castingTicks >= 0)
			{
				track.phase = 2;
				bullet.setMoveFlags((castingTicks << 16) | (bullet.getMoveFlags() & ~0x00FF0000));
				moveActor((short)bullet.getActorId(), track.motion[5], track.motion[6]);
				departureTicks = bullet.getMoveFlags() & 0xFFFF;
				findActorSlot(bullet.getActorId()).timeline.setDelay(2 + departureTicks);
				return;
			} else
				findActorSlot(bullet.getActorId()).timeline.setDelay(0);
		}

		resetTrack(slot);
	}

	private int loadSlotData(int[] scriptBuffer, int scriptPosition)
	{
		int l;

		// The first int is the command code; tableOffsets gives the command's size in bytes,
		// shifted down to ints. The command is copied into the next free track, so actorCount must
		// be below 255 and the buffer must hold the whole command.
		l = scriptBuffer[scriptPosition];
		l = TableDefinitions.tableOffsets[l] >> 2;
		this.effectSlots[this.actorCount].script = new int[l];
		System.arraycopy(scriptBuffer, scriptPosition, this.effectSlots[this.actorCount].script, 0, l);
		this.effectSlots[this.actorCount].setScript(this.effectSlots[this.actorCount].script);
		this.dataSize += l;

		this.actorCount++;
		// Returns the length so the caller can step past the command.
		return l;
	}

/*
 * Battle visual effects.
 *
 * Slot data layout:
 *   BulletTrack.step    – set once the slot has been resolved
 *   BulletTrack.work[0] – target actor index
 *   BulletTrack.work[1] – param 1
 *   BulletTrack.work[2] – frame counter
 *   BulletTrack.work[3..9] – working storage per effect
 */


    private void updateSlot(int bulletId, boolean coordScale) {
        // Motion track. After the countdown, the first call casts the effect (dividing the
        // coordinates by 10 when coordScale is set) and stores its handle in work[0] and a
        // parameter in work[1]. From then on slot10 picks one of the motions below on every call.
        BulletTrack bt = effectSlots[bulletId];
        TimerState tcb = TimerState.wrap(bt.script);
        if (tcb.getPendingFrames() > 0) {
            tcb.consumeFrame();
            return;
        }

        // Resolve the slot once
        if (bt.step == 0) {
            float x, y;
            if (coordScale) {
                // Coordinates are stored scaled by ten.
                x = Color15.getHighHalf(tcb.getSlot7()) / 10.0f;
                y = Color15.getLowHalf(tcb.getSlot7()) / 10.0f;
            } else {
                x = Color15.getHighHalf(tcb.getSlot7());
                y = Color15.getLowHalf(tcb.getSlot7());
            }
            tcb.setSlot3(castSpell(tcb.getSlot3(), tcb.getSlot2(), tcb.getSlot4(), tcb.getSlot6(),
                    x, y, tcb.getSlot8(), tcb.getSlot5(), tcb.getSlot9(), Color15.getHighByte(tcb.getSlot9()), 0));
            bt.work[0] = tcb.getSlot3();
            bt.work[1] = tcb.getSlot11();
            ++bt.step;
        }

        switch (tcb.getSlot10()) {
            case 0: {
                if (bt.work[2] == 0) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    Vector2 entity = findSpriteById(bt.work[0]);
                    bt.work[3] = (int) entity.posX;
                    bt.work[4] = (int) entity.posY;
                    bt.work[5] = (bt.work[1] << 8);
                    // Radius 64 in 8.8. The angle starts at work[1] and gains 728, about 2.84
                    // units, a tick.
                    bt.work[6] = 256 * 64;
                    actor.timeline.setDelay(30 * 3);
                    bt.work[7] = 0;
                    bt.work[8] = 0;
                    actor.timeline.setFrame(bounceTable[0]);
                }
                if (bt.work[2] > 45) {
                    if (bt.work[6] > 0) bt.work[6] -= 364;
                }
                bt.work[5] += 728;
                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, (short) bt.work[3], (short) bt.work[4], (short) (bt.work[5] >> 8), bt.work[6] >> 8);
                moveActor((short) bt.work[0], outX[0], outY[0]);
                EffectTimelineNode actor = findActorSlot(bt.work[0]);
                ++bt.work[7];
                // The frame steps through bounceTable every 5 ticks until tick 24, then every 13
                // ticks from tick 25, and stops at the last entry.
                if (bt.work[7] <= 24) {
                    if (bt.work[7] % 5 == 0 && actor != null) {
                        if (bt.work[8] < 8) ++bt.work[8];
                        actor.timeline.setFrame(bounceTable[bt.work[8]]);
                    }
                } else if ((bt.work[7] - 25) % 13 == 0 && actor != null) {
                    if (bt.work[8] < 8) ++bt.work[8];
                    actor.timeline.setFrame(bounceTable[bt.work[8]]);
                }
                // Ends on the 92nd call.
                if (bt.work[2]++ > 45 * 2) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 1: {
                BulletTrack sl = bt;
                if (bt.work[2] == 0) {
                    sl.work[3] = 0;
                    sl.work[4] = 0;
                    sl.work[5] = 1;
                    findActorSlot(sl.work[0]).timeline.setDelay(18);
                }
                // The actor moves only on odd ticks, by the current rise. The rise is taken from
                // its present position, so the lift adds up.
                if ((sl.work[2] & 1) != 0) {
                    Vector2 mob2 = findSpriteById(sl.work[0]);
                    short xnew = (short) (int) mob2.posX;
                    short rise = (short) sl.work[3];
                    short ynew = (short) ((int) mob2.posY - rise);
                    moveActor((short) sl.work[0], xnew, ynew);
                }
                // Every sixth tick the increment grows by 2 and the rise grows by the increment,
                // giving rises of 3, 8, 15, 24 and so on.
                if (sl.work[4]-- == 0) {
                    sl.work[5] += 2;
                    sl.work[3] += sl.work[5];
                    sl.work[4] = 5;
                }
                // Frame 1 is set at tick 9, and the track ends on the 20th call.
                if (bt.work[2] == 9) findActorSlot(sl.work[0]).timeline.setFrame(1);
                if (bt.work[2]++ > 18) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 2: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    sl.work[5] = sl.work[1] << 5;
                    sl.work[6] = 0;
                    findActorSlot(bt.work[0]).timeline.setDelay(20 * 5);
                }
                // The radius grows 2 a tick up to 64, while the angle, starting at work[1] × 32,
                // gains 3 a tick. The track ends on the 102nd call.
                if (sl.work[6] < 64) sl.work[6] += 2;
                sl.work[5] += 3;
                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, (short) sl.work[3], (short) sl.work[4], (short) ((sl.work[5]) & 0xFF), (sl.work[6]) & 0xFFFF);
                moveActor((short) sl.work[0], outX[0], outY[0]);
                if (sl.work[2]++ > 102 - 2) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 3: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    // Angle work[1] × 32 in 8.8; radius 192 in 8.8, shrinking 460 a tick down to
                    // about 70; angular speed 3840 (15 units a tick), falling 26 a tick to 0. The
                    // actor spirals inward and slows down.
                    sl.work[5] = (sl.work[1] * 32) << 8;
                    sl.work[6] = 49152;
                    sl.work[7] = 3840;
                    findActorSlot(bt.work[0]).timeline.setDelay(20 * 8 - 2);
                } else {
                    if (sl.work[6] > 70 * 256) {
                        sl.work[6] -= 460;
                        if (bt.work[2] > (71 * 2)) sl.work[6] -= 0;
                    }
                    if (sl.work[7] > 0) sl.work[7] -= 26;
                    else sl.work[7] = 0;
                    sl.work[5] += sl.work[7];
                }
                int posePhase = 0xFF;
                // Even and odd variants get different poses in the last ticks.
                if ((sl.work[1] & 1) == 0) {
                    switch (bt.work[2]) {
                        case 122:
                            posePhase = 9;
                            break;
                        case 126:
                            posePhase = 5;
                            break;
                        case 130:
                            posePhase = 0xA;
                            break;
                        case 134:
                            posePhase = 7;
                            break;
                        case 138:
                            posePhase = 7;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (bt.work[2]) {
                        case 122:
                            posePhase = 0xA;
                            break;
                        case 130:
                            posePhase = 7;
                            break;
                        case 138:
                            posePhase = 7;
                            break;
                        default:
                            break;
                    }
                }
                if (posePhase != 0xFF) findActorSlot(
                        bt.work[0]).timeline.setFrame(posePhase + 2);
                short angle = (short) ((sl.work[5] >> 8) & 0xFF);
                short radius = (short) ((sl.work[6] >> 8) & 0xFF);
                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, (short) sl.work[3], (short) sl.work[4], angle, radius);
                moveActor((short) sl.work[0], outX[0], outY[0]);
                // From tick 123 the alpha is (158 - tick) / 16, reaching 0 at tick 158; the track
                // ends on the 160th call.
                if (sl.work[2] > 61 * 2) {
                    findActorSlot(sl.work[0]).timeline.setAlpha((float) (20 * 8 - 2 - sl.work[2]) / 16.0f);
                }
                if (sl.work[2]++ > 20 * 8 - 2) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 5: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX << 8;
                    sl.work[4] = (int) mob.posY << 8;
                    sl.work[5] = 0;
                    // work[7] is the length, 39 minus 3 × work[1] ticks; the timeline delay is
                    // three times that figure's base of 30 less the same reduction.
                    sl.work[7] = (39 - sl.work[1] * 3);
                    findActorSlot(bt.work[0]).timeline.setDelay(30 * 3 - sl.work[1] * 3);
                    sl.work[2]++;
                }
                // A sway of 40 × sine is subtracted from x. The side in column sets both the
                // direction of travel and the direction of the sway.
                sl.work[6] = SineTable.sin((short) sl.work[5]) * 40;
                if (column < 4) {
                    // In 8.8, 1330 and 1074 are about 5.2 and 4.2 pixels a tick.
                    sl.work[3] += 1330;
                    sl.work[5] -= 15;
                } else {
                    sl.work[3] -= 1330;
                    sl.work[5] += 15;
                }
                sl.work[4] += 1074;
                short lx = (short) ((sl.work[3] - sl.work[6]) >> 8);
                short ly = (short) ((sl.work[4]) >> 8);
                moveActor((short) sl.work[0], lx, ly);
                if (sl.work[2]++ > sl.work[7]) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    if (actor != null) actor.timeline.setDelay(0);
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 7: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    findActorSlot(bt.work[0]).timeline.setDelay(16 * 3);
                    Vector2 mob = findSpriteById(sl.work[0]);
                    short highHalf = (short) (Color15.getHighHalf(sl.work[1]));
                    short lowHalf = (short) (Color15.getLowHalf(sl.work[1]));
                    ++sl.work[2];
                    sl.work[3] = (short) ((int) mob.posX) * 2 - 240;
                    sl.work[4] = (short) ((int) mob.posY) * 2 - 160;
                    sl.work[5] = 0;
                    // Row 0's second radius uses column 6 minus 16 instead of column 1, and its
                    // centre comes from the column's position rather than from the actor.
                    sl.work[6] = keyframeTable[0][0];
                    sl.work[7] = keyframeTable[0][6] - 16;
                    sl.work[8] = highHalf + battle.computeX(column, 0);
                    sl.work[9] = lowHalf + battle.computeY(column, 0);
                    sl.work[8] = sl.work[8] + keyframeTable[0][5];
                }
                int row = sl.work[2] - 1;
                // When the angle reaches the row's end value, the next row starts at its own start
                // angle, centred on the last point plus the row's offsets; after row 2 the track
                // ends. Each row takes 16 ticks: 0 to 64 by 4, 64 to 192 by 8, and 192 to 256 by
                // 4.
                if (sl.work[5] == keyframeTable[row][4]) {
                    ++sl.work[2];
                    if (bt.work[2] > 3) {
                        resetTrack(bulletId);
                        break;
                    }
                    ++row;
                    sl.work[5] = keyframeTable[row][3];
                    sl.work[6] = keyframeTable[row][0];
                    sl.work[7] = keyframeTable[row][1];
                    sl.work[8] = sl.work[3] + keyframeTable[row][5];
                    sl.work[9] = sl.work[4] + keyframeTable[row][6];
                }
                sl.work[5] += keyframeTable[row][2];
                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, (short) sl.work[8], (short) sl.work[9], (short) sl.work[5], sl.work[6], sl.work[7]);
                sl.work[3] = outX[0];
                sl.work[4] = outY[0];
                short xo = (short) sl.work[3];
                short yo = (short) sl.work[4];
                moveActor((short) sl.work[0], xo * 2 - 240,
                        yo * 2 - 160);
                break;
            }

            case 8: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    sl.work[2] = 1;
                    // A fixed direction from the low byte of work[1]; only the radius changes.
                    sl.work[5] = 32 * (sl.work[1] & 0xFF);
                    findActorSlot(bt.work[0]).timeline.setDelay(18 * 3);
                }
                int tableIndex = IoUtils.clamp(sl.work[2] / 6, angleTableB.length - 1);
                int distance;
                // A negative work[1] selects angleTableB here and frame 3 at tick 34; otherwise
                // angleTableA and frame 2.
                if (sl.work[1] < 0) {
                    distance = 32 + angleTableB[tableIndex] * 2;
                } else {
                    distance = 32 + angleTableA[tableIndex] * 2;
                }
                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, sl.work[3], sl.work[4], sl.work[5], distance);
                moveActor((short) bt.work[0], outX[0], outY[0]);
                // 0x22 is tick 34.
                if (sl.work[2] == 0x22) {
                    if (sl.work[1] < 0) {
                        EffectTimelineNode actor = findActorSlot(bt.work[0]);
                        if (actor != null) actor.timeline.setFrame(3);
                    } else {
                        EffectTimelineNode actor = findActorSlot(bt.work[0]);
                        if (actor != null) actor.timeline.setFrame(2);
                    }
                }
                // After tick 54 the timeline is stopped, cleared and hidden before the track ends.
                if (++sl.work[2] > 18 * 3) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    if (actor != null) {
                        actor.timeline.stop();
                        actor.timeline.setDelay(0);
                        actor.timeline.clearFrame();
                        actor.timeline.setAlpha(0.0f);
                    }
                    resetTrack(bulletId);
                }
                // Fade over ticks 20 to 51: alpha = 1 - 1 / (52 - tick), which is 0.969 at tick 20
                // and 0 at tick 51.
                if (sl.work[2] >= 20 && sl.work[2] < 52) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    if (actor != null) {
                        float fade = 1.0f - (1.0f / (18 * 3 - (sl.work[2] + 2)));
                        actor.timeline.setAlpha(fade);
                    }
                }
                break;
            }

            case 9: {
                BulletTrack sl = bt;
                short variant = (short) sl.work[1];
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    findActorSlot(bt.work[0]).
                            timeline.setDelay(29 * 3 + 7);
                    sl.work[5] = variant * 32 << 8;
                    sl.work[6] = 23 * 2;
                    sl.work[7] = 0;
                }
                // For the first 80 ticks the angle speed comes from stepTable and the radius stays
                // 46, with frames set at ticks 16 and 32. From tick 80 the radius grows, by 8 at
                // once and then 6 a tick, while the speed gains 1 a tick, so the actor flies
                // outward.
                if (sl.work[2] <= 10 * 8) {
                    if (sl.work[2] == 2 * 8) {
                        EffectTimelineNode actor = findActorSlot(bt.work[0]);
                        if (actor != null) actor.timeline.setFrame(spriteIdA[variant]);
                    } else if (sl.work[2] == 4 * 8) {
                        EffectTimelineNode actor = findActorSlot(bt.work[0]);
                        if (actor != null) actor.timeline.setFrame(spriteIdB[variant]);
                    }
                    if (sl.work[2] == 10 * 8) {
                        sl.work[6] += 2 * 4;
                        sl.work[7] += 10 * 64;
                    }
                    int stepIndex = IoUtils.clamp(sl.work[2] >> 3, 5 + 1);
                    sl.work[5] += stepTable[stepIndex];
                    sl.work[7] = stepTable[stepIndex];
                } else {
                    if ((sl.work[2] & 1) == 0) {
                        sl.work[7] += 0;
                    }
                    sl.work[5] += sl.work[7];
                    sl.work[6] += 6;
                    ++sl.work[7];
                }
                short[] outX = new short[1];
                short[] outY = new short[1];
                short angle = (short) ((sl.work[5] >> 8) & 0xFF);
                short radius = (short) (sl.work[6] & 0xFF);
                SpriteOffsets.computeOffsets(outX, outY, (short) sl.work[3], (short) sl.work[4], angle, radius);
                moveActor((short) sl.work[0], outX[0], outY[0]);
                // Ends on the 96th call.
                if (bt.work[2]++ > 94) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 11: {
                BulletTrack sl = bt;
                if (sl.work[2]++ == 0) {
                    sl.work[2] = 1;
                    sl.work[5] = 5 * 8;
                    sl.work[6] = sl.work[1] * 8 * 4;
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    findActorSlot(bt.work[0]).timeline.setDelay(2 * 10);

                    // Only the highest slot running script 37 clears the group.
                    int lastSlot;
                    // script[0] is the command code, and 0x25 is 37, the code that calls this
                    // method without scaling. The loop finds the highest track running it.
                    for (lastSlot = 254; lastSlot >= 0
                            && (effectSlots[lastSlot].script == null || effectSlots[lastSlot].script[0] != 0x25); lastSlot--) {
                    }
                    // Only that highest track leads. The others extend their timeline delay by one
                    // each tick, so they stay alive until the lead clears them.
                    sl.work[7] = (lastSlot == bulletId ? 1 : 0);
                }
                sl.work[6] += (2 * 4);
                // The radius shrinks from 40 by 2 a tick down to 8; after that the angle turns
                // twice as fast.
                if (sl.work[5] > 8) {
                    sl.work[5] -= 2;
                } else {
                    sl.work[6] += 2 * 4;
                }
                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, (short) sl.work[3], (short) sl.work[4], (short) sl.work[6], sl.work[5]);
                moveActor((short) sl.work[0], outX[0], outY[0]);
                if (sl.work[7] == 0) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    actor.timeline.setDelay(actor.timeline.getDelay() + 1);
                } else {
                    // After 20 ticks, the lead zeroes the delay of every code-37 track, including
                    // its own, and resets them all.
                    if (sl.work[2] >= 10 * 2) {
                        for (int ix = 0; ix < 255; ++ix) {
                            if (effectSlots[ix].script != null &&
                                    effectSlots[ix].script[0] == 0x25) {
                                EffectTimelineNode actor = findActorSlot(effectSlots[ix].work[0]);
                                actor.timeline.setDelay(0);
                                resetTrack(ix);
                            }
                        }
                    }
                }
                break;
            }

            case 12: {
                BulletTrack sl = bt;
                short variant = (short) sl.work[1];
                if (sl.work[2] == 0) {
                    sl.work[5] = variant * 32 << 8;
                    sl.work[6] = 48;
                    sl.work[7] = 1536;
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    findActorSlot(sl.work[0]).timeline.setDelay(152);
                }
                // Frames are set by tick at 8 and 16, and later by radius at 28 and 20.
                if (sl.work[2] == 8) {
                    findActorSlot(sl.work[0]).timeline.setFrame(frameIdA[variant]);
                } else if (sl.work[2] == 16) {
                    findActorSlot(sl.work[0]).timeline.setFrame(frameIdB[variant]);
                } else if (sl.work[6] == 28) {
                    findActorSlot(sl.work[0]).timeline.setFrame(frameIdA[variant]);
                } else if (sl.work[6] == 20) {
                    findActorSlot(sl.work[0]).timeline.setFrame(11);
                }
                // From tick 64 the radius drops by 2 every 8 ticks and the angle speed follows
                // accelTable.
                if (sl.work[2] >= 64) {
                    int elapsed = sl.work[2] - 64;
                    if ((elapsed & 7) == 0) {
                        sl.work[6] -= 2;
                    }
                    if (elapsed < 0) {
                        elapsed = 0;
                    }
                    int accelIndex = elapsed > 6 ? 6 : elapsed;
                    sl.work[7] = accelTable[accelIndex];
                }
                sl.work[5] += sl.work[7];
                short[] outX = new short[1];
                short[] outY = new short[1];
                short angle = (short) ((sl.work[5] >> 8) & 0xFF);
                short radius = (short) (sl.work[6] & 0xFF);
                SpriteOffsets.computeOffsets(outX, outY, (short) sl.work[3], (short) sl.work[4], angle, radius);
                moveActor((short) sl.work[0], outX[0], outY[0]);
                // Ends on the 154th call.
                if (sl.work[2]++ > 152) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 14: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    sl.work[2] = 1;
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    sl.work[7] = 0;
                    // Variants 0 and 1 use ellipse radii of 64 by 24; the others use 96 by 48.
                    if ((sl.work[1]) < 2) {
                        sl.work[5] = 8 * 8;
                        sl.work[6] = 3 * 8;

                    } else {
                        sl.work[5] = 4 * 8 * 3;
                        sl.work[6] = 6 * 8;
                    }

                    findActorSlot(bt.work[0]).timeline.setDelay(20 * 4 + 14);
                }
                // Angle of 2 per tick plus 64 per variant. Odd variants run the other way and
                // mirror the offset, so paired variants circle opposite each other around timeline
                // handle 1.
                int angle = (sl.work[2] << 1) + (sl.work[1] << 6);
                if ((sl.work[1] & 1) != 0) {
                    angle = -angle;
                }

                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, 0, 0, (short) angle, sl.work[5], sl.work[6]);
                if (((sl.work[1]) & 1) == 0) {
                    Vector2 mobB = findSpriteById(1);
                    outX[0] = (short) (int) (mobB.posX + outX[0]);
                    outY[0] = (short) (int) (mobB.posY + outY[0]);
                } else {
                    Vector2 mobA = findSpriteById(1);
                    outX[0] = (short) (int) (mobA.posX - outX[0]);
                    outY[0] = (short) (int) (mobA.posY - outY[0]);
                }
                moveActor((short) bt.work[0], outX[0], outY[0]);
                // Ends on the call where the tick reaches 94, stopping the timeline and zeroing
                // its delay.
                if (sl.work[2]++ >= 20 * 4 + 14) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    if (actor != null) {
                        actor.timeline.setDelay(0);
                        actor.timeline.stop();
                    }
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 15: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    // Halved coordinates. When bit 15 of work[6] is set, the centre follows handle
                    // 1 plus the offset from slot7.
                    sl.work[3] = (int) ((mob.posX + 240.0f) / 2.0f);
                    sl.work[4] = (int) ((mob.posY + 160.0f) / 2.0f);
                    TimerState timer = TimerState.wrap(sl.script);
                    sl.work[5] = timer.getSlot5();
                    sl.work[6] = timer.getSlot6();
                    sl.work[7] = Color15.getHighHalf(timer.getSlot7());
                    sl.work[8] = Color15.getLowHalf(timer.getSlot7());
                    EffectTimelineNode actor = findActorSlot(sl.work[0]);
                    if (actor != null) {
                        actor.timeline.setDelay(sl.work[1]);
                        actor.timeline.setScale(1.3f);
                    }
                }
                // Follow sprite 1 when flagged
                if ((sl.work[6] & 0x8000) != 0) {
                    Vector2 anchor = findSpriteById(1);
                    sl.work[3] = (int) ((anchor.posX + 240.0f) / 2.0f + sl.work[7]);
                    sl.work[4] = (int) ((anchor.posY + 160.0f) / 2.0f + sl.work[8]);
                }
                EffectTimelineNode actor = findActorSlot(sl.work[0]);
                // On the first call, and each time the animation reaches state 1, the actor jumps
                // to a random point around the centre and restarts animation work[5]. The offsets
                // are remainders by counterB and counterC, so both must be non-zero.
                if (actor != null && (sl.work[2] == 0 || actor.timeline.getState() == 1)) {
                    short x = (short) (sl.work[3] + MersenneTwister.nextInt() % counterB);
                    short y = (short) (sl.work[4] + MersenneTwister.nextInt() % counterC);
                    moveActor((short) sl.work[0], x * 2 - 240, y * 2 - 160);
                    actor.timeline.setAnimation(sl.work[5], 0.0f);
                    actor.timeline.mode = 1;
                }
                // Ends on the call after the tick passes work[1].
                if (sl.work[2]++ > sl.work[1]) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 16: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    findActorSlot(sl.work[0]).timeline.setDelay(128);
                }
                // The table is read cyclically, 64 entries a lap. Each entry has x in the low byte
                // and y in the next byte; they are scaled by 275/256 and 286/256, doubled and
                // added to the start. Example: an entry 0x0A05 gives x 5 and y 10 × 286 >> 8 = 11,
                // an offset of (10, 22).
                int swirlIndex = sl.work[2] & 0x3f;
                short dx = (short) (((swirlTable[swirlIndex] & 0xff) >> 0) * 275 >> 8);
                short dy = (short) (((swirlTable[swirlIndex] & 0xff00) >> 8) * 286 >> 8);
                short x = (short) (dx * 2 + sl.work[3]);
                short y = (short) (dy * 2 + sl.work[4]);
                moveActor((short) sl.work[0], x, y);
                // Ends on the 130th call.
                if (sl.work[2]++ > 128) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 17: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) (mob.posX + 240.0f);
                    sl.work[4] = (int) (mob.posY + 160.0f);
                    // work[7] is the orbit angle, starting at work[1] × 32, and work[8] the orbit
                    // radius, starting at 42. From tick 20 the centre moves toward the side's
                    // screen target in steps of one fiftieth.
                    sl.work[7] = sl.work[1] * 32;
                    sl.work[8] = 42;
                    if (column < 4) {
                        sl.work[5] = (screenTargetX0 - sl.work[3]) << 8;
                        sl.work[6] = (screenTargetY0 - sl.work[4]) << 8;
                    } else {
                        sl.work[5] = (screenTargetX1 - sl.work[3]) << 8;
                        sl.work[6] = (screenTargetY1 - sl.work[4]) << 8;
                    }
                    sl.work[3] = sl.work[3] << 8;
                    sl.work[4] = sl.work[4] << 8;
                    sl.work[5] = sl.work[5] / 50;
                    sl.work[6] = sl.work[6] / 50;
                    findActorSlot(bt.work[0]).timeline.setDelay(10 * 7);
                }
                short[] outX = new short[1];
                short[] outY = new short[1];
                outX[0] = (short) (sl.work[3] >> 8);
                outY[0] = (short) (sl.work[4] >> 8);
                if (sl.work[2] >= 20) {
                    sl.work[3] += sl.work[5];
                    sl.work[4] += sl.work[6];
                    // On odd ticks the radius loses 2, reaching 0 at tick 61.
                    if ((sl.work[2] & 1) != 0 && sl.work[8] > 0) sl.work[8] -= 2;
                }
                // Once the radius is 0, non-zero variants end. Variant 0 stays: it plays animation
                // 1, then animation 4 twenty-one ticks later.
                if (sl.work[8] == 0) {
                    if (sl.work[1] > 0) {
                        findActorSlot(bt.work[0]).timeline.setDelay(0);
                        resetTrack(bulletId);
                        break;
                    }
                    if (sl.work[9] == 0) {
                        EffectTimelineNode actor = findActorSlot(bt.work[0]);
                        actor.timeline.setAnimation(1, 0.0f);
                        actor.timeline.mode = 1;
                    } else if (sl.work[9] == 7 * 3) {
                        EffectTimelineNode actor = findActorSlot(bt.work[0]);
                        actor.timeline.setAnimation(4, 0.0f);
                        actor.timeline.mode = 4;
                    }
                    ++sl.work[9];
                }
                sl.work[7] += 2;
                SpriteOffsets.computeOffsets(outX, outY, (short) (sl.work[3] >> 8), (short) (sl.work[4] >> 8), (short) ((sl.work[7]) & 0xFF), (sl.work[8]) & 0xFFFF);
                moveActor((short) bt.work[0], outX[0] - 240, outY[0] - 160);
                // Ends on the 72nd call.
                if (sl.work[2]++ > 10 * 7) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 18: {
                int path = bt.work[1];
                if (bt.work[2] == 0) {
                    Vector2 mob = findSpriteById(bt.work[0]);
                    bt.work[3] = (int) ((mob.posX + 240.0f) / 2.0f);
                    bt.work[4] = (int) ((mob.posY + 160.0f) / 2.0f);
                    bt.work[5] = (pathTable[path][0] - bt.work[3]) << 8;
                    bt.work[6] = (pathTable[path][1] - bt.work[4]) << 8;
                    bt.work[3] = bt.work[3] << 8;
                    bt.work[4] = bt.work[4] << 8;
                    bt.work[5] = bt.work[5] / pathTable[path][2];
                    bt.work[6] = bt.work[6] / pathTable[path][2];
                    findActorSlot(bt.work[0]).timeline.setDelay(pathTable[path][2] + 31);
                }
                // The sine value << 4 is added to y in 8.8, a swing of the table value divided by
                // 16 in pixels. The phase advances 2 a tick for the first 16 ticks, then 5, then
                // 10 for the last 16 ticks of the path.
                long wave = (long) SineTable.sin((short) bt.work[7]) << 4;
                bt.work[3] += bt.work[5];
                bt.work[4] += bt.work[6];
                short x = (short) (bt.work[3] >> 8);
                short y = (short) (int) (wave + bt.work[4] >> 8);
                moveActor((short) bt.work[0], x * 2 - 240, y * 2 - 160);
                if (bt.work[2] < 16) {
                    bt.work[7] += 2;
                } else if (bt.work[2] < pathTable[path][2] - 16) {
                    bt.work[7] += 5;
                } else {
                    bt.work[7] += 10;
                }
                // Ends on the call after the tick passes the path's frame count.
                if (bt.work[2]++ > pathTable[path][2]) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    if (actor != null) {
                        actor.timeline.setAnimation(0, 0.0f);
                        actor.timeline.mode = 1;
                        actor.timeline.setDelay(0);
                    }
                    resetTrack(bulletId);
                }
                break;
            }

            case 19: {
                if (bt.work[2] == 0) {
                    Vector2 mob = findSpriteById(bt.work[0]);
                    bt.work[3] = (int) mob.posX;
                    bt.work[4] = (int) mob.posY;
                    bt.work[5] = bt.work[1];
                    bt.work[3] += bt.work[5];
                    // waveTable has 20 entries, so work[1] must be below 40. The start is shifted
                    // by the same amounts that are subtracted below, so the first drawn point is
                    // the actor's own position (8 higher in y when column is 4 or more).
                    bt.work[4] += waveTable[bt.work[5] >> 1];
                    bt.work[2]++;
                    findActorSlot(bt.work[0]).timeline.setDelay(66);
                    if (column >= 4) {
                        bt.work[4] -= 8;
                    }
                }
                EffectTimelineNode actor = findActorSlot(bt.work[0]);
                if (actor != null && actor.timeline.getState() == 1) {
                    actor.timeline.restart();
                    actor.timeline.setFrame(10);
                    actor.timeline.mode = 2;
                }
                short x = (short) (bt.work[3] - bt.work[5]);
                short y = (short) (bt.work[4] - waveTable[bt.work[5] >> 1]);
                moveActor((short) bt.work[0], x, y);
                // The wave advances only once the script has waited 36 frames. It then steps 2 a
                // tick, wraps at 40 and ends after about 30 such ticks.
                if (frameCounter >= 36) {
                    bt.work[5] += 2;
                    if (bt.work[5] >= 40) {
                        bt.work[5] = 0;
                    }
                    if (bt.work[2]++ > 30) {
                        resetTrack(bulletId);
                    }
                }
                break;
            }

            case 20:
                updateEffectType20(bulletId);
                break;
            case 21:
                updateEffectType21(bulletId);
                break;
            case 23:
                updateEffectType23(bulletId);
                break;
            case 24:
                updateEffectType24(bulletId);
                break;
            case 25:
                updateEffectType25(bulletId);
                break;
            case 29:
                updateEffectType29(bulletId);
                break;
            case 31:
                updateEffectType31(bulletId);
                break;
            case 32:
                updateEffectType32(bulletId);
                break;
            case 33:
                updateEffectType33(bulletId);
                break;
            case 34:
                updateEffectType34(bulletId);
                break;
            case 35:
                updateEffectType35(bulletId);
                break;

            case 36: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    Vector2 caster = findSpriteById(bt.work[0]);
                    sl.work[3] = (int) caster.posX;
                    sl.work[4] = (int) caster.posY;
                    actor.timeline.setDelay(7 * 3 + 6);
                    // The scale is work[1] as a float, not a percentage; the track ends on the
                    // 28th call.
                    actor.timeline.setScale((float) sl.work[1]);
                }
                if (sl.work[2]++ > 7 * 3 + 6) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 37:
                updateEffectType37(bulletId);
                break;

            case 38: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    if (actor != null) {
                        actor.timeline.setAlpha(0.6f);
                        // Alpha 0.6 and scale work[1] percent; the track ends on the 25th call.
                        actor.timeline.setScale(sl.work[1] / 100.0f);
                        actor.timeline.setDelay(23);
                    }
                }
                if (sl.work[2]++ > 23) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 39:
                updateEffectType39(bulletId);
                break;
            case 40:
                updateEffectType40(bulletId);
                break;
            case 41:
                updateEffectType41(bulletId);
                break;
            default:
                break;
        }
    }

/*
 * Runs the commands of a battle effect script and moves the effect's sprites.
 */

    /** Palette entries saved before palette cycling starts. */
    private Rect[] poolBuffer = new Rect[256];

    /**
     * Shakes the coordinates back and forth along the command's axis and
     * restores them once the shake count is reached.
     */
    private void stepPan(int slot, short[] xs, short[] ys) {
        Lookup snap = Lookup.from(effectSlots[slot].script);
        ActiveCommand track = effectSlots[slot];
        if (snap.getDelay() > 0) { snap.tickDelay(); return; }

        // The first call saves the original coordinates in work[2] and work[3] and moves them back
        // by the amplitude on the command's axis: 0 is x, 1 is y, 2 is both.
        if (track.phase == 0) {
            track.work[2] = xs[0]; track.work[3] = ys[0];
            switch (snap.getAxis()) {
            case 0: xs[0] -= snap.getAmplitude() * 2 >> 1; break;
            case 1: ys[0] -= snap.getAmplitude() * 2 >> 1; break;
            case 2: xs[0] -= (snap.getAmplitude() * 2) >> 1; ys[0] -= snap.getAmplitude() * 2 >> 1; break;
            }
            track.phase++;
        }
        // Every interval + 1 calls the direction toggles. Odd toggles add the amplitude and even
        // ones take it away, so the point swings between its start and one amplitude back. After 2
        // × count toggles the start is restored and the track ends. Example: interval 2 and count
        // 3 end after 18 calls.
        if (track.work[0]++ >= snap.getInterval()) {
            track.work[0] = 0;
            track.work[1]++;
            long step = (long)(snap.getAmplitude());
            if ((track.work[1] & 0x01) != 0) step *= -1;
            switch (snap.getAxis()) {
            case 0: xs[0] = (short)(xs[0] - step); break;
            case 1: ys[0] = (short)(ys[0] - step); break;
            case 2: xs[0] = (short)(xs[0] - step); ys[0] = (short)(ys[0] - step); break;
            }

            // Restore the start position when done
            if ((track.work[1]>>1) >= snap.getCount()) {
                xs[0] = (short)track.work[2];
                ys[0] = (short)track.work[3];
                resetTrack(slot);
            }
        }
    }

    /** Default display position */
    private static final float EFFECT_DISP_POS_X = 120.0f;
    /**
     * Anchor for applyOffset mode 1, in halved coordinates.
     */
    private static final float EFFECT_DISP_POS_Y = 64.0f;

    /**
     * Adds the optional random offset and the display position selected by
     * {@code index} to the sprite's coordinates, flipping the sprite if needed.
     *
     * @param offset sprite whose coordinates are moved
     * @param index display position type
     */
    /** applyOffset under the name castSpell calls: places a new effect by its position mode. */
    private void applyPlacement(BattleSprite placement, int mode) {
        // castSpell's layer argument arrives here as the position mode.
        applyOffset(placement, mode);
    }

    /** Blend mode of a cast: the high half of its mode word. */
    private static int blendModeOf(int mode) {
        return Color15.getHighHalf(mode);
    }

    /** Fade level of a cast: the low half of its mode word. */
    private static int fadeLevelOf(int mode) {
        return Color15.getLowHalf(mode);
    }

    private void applyOffset(BattleSprite offset, int index)
    {
        // Mode 1 adds remainders of random numbers by counterB to x and by counterC to y. Mode 2
        // adds a point at a random angle, at counterB plus a remainder by counterC - counterB.
        // Both modes take remainders, so the divisor used must be non-zero.
        if (baseOffset != 0) {
            switch (baseOffset) {
            case 1:
                offset.posX += MersenneTwister.nextInt() % counterB;
                offset.posY += MersenneTwister.nextInt() % counterC;
                break;
            case 2:
                short angle = (short)MersenneTwister.nextInt();
                int k = counterB + (MersenneTwister.nextInt() % (counterC - counterB));
                // Cosine and sine times the distance, shifted down 8.
                offset.posX += ((long)SineTable.cos(angle) * k) >> 8;
                offset.posY += ((long)k * SineTable.sin(angle)) >> 8;
                break;
            default:
                break;
            }
        }

        // an alias
        final IndexedValues[] Regulations = TableDefinitions.allTables[formation];

        // Formation rules: count 0 mirrors placements when the active track's target is below 4,
        // and count 1 when it is 4 or more, unless bit 30 of frameIndex is set. Mirroring toggles
        // bit 28 and negates x before the anchor is added, so only the offset flips.
        if (Regulations[activeId].count == 0) {
            if ((effectSlots[activeSlot].target < 4)
                && ((offset.frameIndex & 0x40000000) != 0x40000000)) {
                offset.frameIndex ^= 0x10000000;
                offset.posX *= -1;
            }
        } else if (Regulations[activeId].count == 1) {
            if ((effectSlots[activeSlot].target >= 4)
                && ((offset.frameIndex & 0x40000000) != 0x40000000)) {
                offset.frameIndex ^= 0x10000000;
                offset.posX *= -1;
            }
        }

        // Adds the anchor. 1 is the fixed display point, 2 a side-dependent point, 3 and 4 the
        // actor's two anchors, 5 and 6 the active target's two anchors, and 7 a per-enemy table
        // for the actor. 0x8000 | n follows sprite slot n, and 0x4000 | n uses half of handle
        // n+1's position shifted into halved coordinates.
        switch (index) {
        case 1:
            offset.posX += EFFECT_DISP_POS_X;
            offset.posY += EFFECT_DISP_POS_Y;
            break;
        case 2:
            // Party targets get (184, 64), enemies (56, 64).
            if (effectSlots[activeSlot].target < 4) {
                offset.posX += 184;
                offset.posY += 64;
            } else {
                offset.posX += 56;
                offset.posY += 64;
            }
            break;
        case 3:
            offset.posX += battle.computeX(actorIndex, 0);
            offset.posY += battle.computeY(actorIndex, 0);
            break;
        case 4:
            offset.posX += battle.computeX(actorIndex, 1);
            offset.posY += battle.computeY(actorIndex, 1);
            break;
        case 5:
            offset.posX += battle.computeX(effectSlots[activeSlot].target, 0);
            offset.posY += battle.computeY(effectSlots[activeSlot].target, 0);
            break;
        case 6:
            offset.posX += battle.computeX(effectSlots[activeSlot].target, 1);
            offset.posY += battle.computeY(effectSlots[activeSlot].target, 1);
            break;
        case 7:
            // Offsets for particular enemy types, ended by 0xff
            final short[][] BSD = {
                {8, 18, -20},
                {19, 14, -37},
                {20, 14, -37},
                {50, 6, -29},
                {51, 6, -29},
                {52, 9, -22},
                {53, 9, -22},
                {60, 8, -25},
                {61, 8, -25},
                {82, 13, -15},
                {159, 14, -37},
                {160, 6, -29},
                {181, 18, -20},
                {123, 6, -79},
                {124, 6, -79},
                {127, -1, -77},
                {134, 31, -19},
                {135, 33, -50},
                {141, 14, -49},
                {142, 0, -24},
                {198, 13, -48},
                {201, 13, -51},
                {202, 20, -50},
                {0xff, 0, 0},
            };

            // Needs actorIndex of 4 or more. The table maps enemy indexes to offsets from anchor
            // 1; an unlisted enemy falls back to anchor 0 with no offset. The 0xff row ends the
            // search.
            int n = battle.enemies[actorIndex - 4].index;
            for (int i=0; BSD[i][0] != 0xff; i++) {
                if (BSD[i][0] == n) {
                    offset.posX += (BSD[i][1] + battle.computeX(actorIndex, 1));
                    offset.posY += (BSD[i][2] + battle.computeY(actorIndex, 1));
                    return;
                }
            }
            offset.posX += battle.computeX(actorIndex, 0);
            offset.posY += battle.computeY(actorIndex, 0);
            break;
        default:
            if ((index & 0x8000) != 0x0000) {
                // Follow another sprite
                short id = (short)(index & 0x00ff);
                offset.posX += (short)spriteSet.getSprite(slots[id].spriteIndex).getX();
                offset.posY += (short)spriteSet.getSprite(slots[id].spriteIndex).getY();
            } else if ((index & 0x4000) != 0x0000) {
                // Halfway from the screen origin to the found sprite
                Vector2 coord = findSpriteById( (index & 0x00ff) + 1 );
                // Converts centred to halved coordinates: (x + 240) / 2.
                offset.posX += (coord.posX + 240) / 2;
                offset.posY += (coord.posY + 160) / 2;
            }
            break;
        }
    }

    /**
     * Moves the timeline with the given id to the given position.
     * @param id timeline id
     * @param x new x position
     * @param y new y position
     */
    private void moveActor(short id, float x, float y)
    {
        // Starts after the list head; when no node has the handle, the call does nothing.
        EffectTimelineNode node;
        for (node = battle.positionA.head.next; node != null && node.timeline.handle != id; node = node.next) {}
        if (node != null) {
            node.timeline.setPosition(x, y);
        }
    }

    /**
     * Returns true if a given condition is met
     * @param type condition type
     * @param n condition value
     * @return true or false
     */
    /** Position of the actor's sprite (the name the orbit routine calls). */
    private Vector2 getActorPosition(int id) {
        return findSpriteById(id);
    }

    /** isConditionMet under the name the script loader calls. */
    private boolean checkCondition(short condition, short actor) {
        return isConditionMet(condition, actor);
    }

    private boolean isConditionMet(short type, short n)
    {
        // Types: 0 is always true; 1 and 5 mean the slot is usable; 2 means the actor is below 4;
        // 3 means the column is below 4; 4 means a party record flagged 0x04 points at the target;
        // 6 means the action category equals n. Any other type is false.
        switch (type) {
        case 0:
            return true;
        case 1:
            return battle.isSlotUsable(n);
        case 2:
            if (actorIndex < 4) {
                return true;
            }
            break;
        case 3:
            if (column < 4) {
                return true;
            }
            break;
        case 4:
            // The low byte is the target. Exactly 0xff means the current column, and a target of
            // 13 or more matches any flagged record among the nine.
            short target = (short)(n & 0x00ff);
            if (n == 0x00ff) {
                target = column;
            }
            for (int i=0; i<9; i++) {
                if (((battle.partyMembers[i].to == target) || (target >= 13))
                    && ((battle.partyMembers[i].flags & 0x04) != 0)) {
                    return true;
                }
            }
            break;
        case 5:
            return battle.isSlotUsable(n);
        case 6:
            if (battle.getActionCategory() == n) {
                return true;
            }
            break;
        }
        return false;
    }

    /**
     * Moves a sprite along a step table, one step per interval, until its
     * frame count runs out.
     * @param slot index in {@link #effectSlots} of the running command
     */
    private void stepScroll(int slot)
    {
        StatusTimerView snap = StatusTimerView.from(effectSlots[slot].script);
        ActiveCommand track = effectSlots[slot];
        if (snap.getDelay() > 0) { snap.tickDelay(); return; }

        // The total frame count is the interval (slot10) times the number of steps (slot11), and
        // the cast lives that long. The position is kept in halved coordinates.
        if (track.phase == 0) {
            track.work[5] = snap.getSlot10() * snap.getSlot11();
            snap.setSlot3(castSpell(
               snap.getSlot3(), snap.getSlot2(), snap.getSlot4(),
               snap.getSlot6(), Color15.getHighHalf(snap.getSlot7()),
               Color15.getLowHalf(snap.getSlot7()), snap.getSlot8(), snap.getSlot5(),
               snap.getSlot12(), Color15.getHighByte(snap.getSlot12()),
               track.work[5]));
            Vector2 coord = findSpriteById(snap.getSlot3());
            track.work[1] = (int)(coord.posX + 240) / 2;
            track.work[2] = (int)(coord.posY + 160) / 2;
            track.phase++;
        }

        // Counts the total down; on the call that ends the track, the move below still runs.
        if (track.work[5]-- <= 0) {
            resetTrack(slot);
        }

        // Every slot10 + 1 calls the next curve entry is added, its high half to x and its low
        // half to y. The curve chosen by slot9 must hold enough entries for every step.
        if (track.work[3]++ >= snap.getSlot10()) {
            track.work[3] = 0;
            int angle = BattleEffect.getCurveTable(snap.getSlot9())[track.work[4]];
            track.work[1] += (short)Color15.getHighHalf(angle);
            track.work[2] += (short)Color15.getLowHalf(angle);
            track.work[4]++;
            moveActor((short)snap.getSlot3(), track.work[1] * 2.0f - 240.0f, track.work[2] * 2.0f - 160.0f);
        }
    }

    /**
     * Moves a sprite by an offset that is interpolated and rotated over the
     * command's frames.
     * @param slot index in {@link #effectSlots} of the running command
     */
    private void stepLine(int slot)
    {
        CounterState wp = CounterState.from(effectSlots[slot].script);
        ActiveCommand track = effectSlots[slot];

        if (wp.getDelay() > 0) { wp.tickDelay(); return; }
        // work: [0]/[1] centre, [2]/[3] current radii in 8.8, [4]/[5] their change per frame, [6]
        // angle, [7] its change; slot14 is the frame count. The radii move linearly from slot8's
        // pair to slot9's pair, both doubled.
        if (track.phase == 0) {
            wp.setSlot3(castSpell(
               wp.getSlot3(), wp.getSlot2(), wp.getSlot4(),
               wp.getSlot6(), Color15.getHighHalf(wp.getSlot7()),
               Color15.getLowHalf(wp.getSlot7()), wp.getSlot12(), wp.getSlot5(),
               wp.getSlot13(), Color15.getHighByte(wp.getSlot13()), wp.getSlot14()));
            Vector2 coord = findSpriteById(wp.getSlot3());
            track.work[0] = (int)coord.posX;
            track.work[1] = (int)coord.posY;
            int from_vx = Color15.getHighHalf(wp.getSlot8()) * 2;
            int from_vy = Color15.getLowHalf(wp.getSlot8()) * 2;
            int to_vx = Color15.getHighHalf(wp.getSlot9()) * 2;
            int to_vy = Color15.getLowHalf(wp.getSlot9()) * 2;
            int from_r = wp.getSlot10();
            int to_r = wp.getSlot11();
            // Sign-extend
            if ((from_vx & 0x8000) != 0) from_vx |= 0xffff0000;
            if ((from_vy & 0x8000) != 0) from_vy |= 0xffff0000;
            if ((to_vx & 0x8000) != 0) to_vx |= 0xffff0000;
            if ((to_vy & 0x8000) != 0) to_vy |= 0xffff0000;

            track.work[2] = from_vx << 8;
            track.work[3] = from_vy << 8;
            track.work[6] = from_r;
            // Example: a radius going from 10 to 30 over 40 frames gives (20 << 8) / 40 = 128,
            // half a pixel a frame.
            if (from_vx < to_vx) {
                track.work[4] = ((to_vx - from_vx) << 8) / wp.getSlot14();
            } else {
                track.work[4] = ((from_vx - to_vx) << 8) / wp.getSlot14();
                track.work[4] *= -1;
            }
            if (from_vy < to_vy) {
                track.work[5] = ((to_vy - from_vy) << 8) / wp.getSlot14();
            } else {
                track.work[5] = ((from_vy - to_vy) << 8) / wp.getSlot14();
                track.work[5] *= -1;
            }
            if (from_r < to_r) {
                track.work[7] = (to_r - from_r) / wp.getSlot14();
                track.work[7] *= -1;
            } else {
                track.work[7] = (from_r - to_r) / wp.getSlot14();
            }
            track.phase++;
        } else {
            track.work[2] += track.work[4];
            track.work[3] += track.work[5];
            track.work[6] += track.work[7];
        }

        short[] px = new short[1];
        short[] py = new short[1];
        // The integer parts of the radii, masked to 16 bits, go to computeOffsets together with
        // the angle's high byte.
        int ptrx = (int)((track.work[2]>>8) & 0xffff) ;
        int ptry = (int)((track.work[3]>>8) & 0xffff) ;
        short angle = (short)((track.work[6]>>8) & 0xff);
        SpriteOffsets.computeOffsets(px, py, track.work[0], track.work[1], angle, ptrx, ptry);
        moveActor((short)wp.getSlot3(), px[0], py[0]);
        // Ends when the frame count, decremented on each frame, is used up.
        wp.decrementSlot14();
        if (wp.getSlot14() <= 0) {
            resetTrack(slot);
        }
    }

    /**
     * Sets the rate and scale of a sprite's timeline once, then ends.
     *
     * @param slot index in {@link #effectSlots} of the running command
     */
    private void stepFlash(int slot)
    {
        // After the countdown, casts once, applies rate slot8 and scale slot9 percent to the new
        // node if it exists, and ends on the same call.
        FlashEffect ep = FlashEffect.from(effectSlots[slot].script);
        if (ep.getDelay() > 0) { ep.tickDelay(); return; }
        ep.setSlot3(castSpell(
            ep.getSlot3(), ep.getSlot2(), ep.getSlot4(),
            ep.getSlot6(), Color15.getHighHalf(ep.getSlot7()),
            Color15.getLowHalf(ep.getSlot7()), ep.getSlot10(), ep.getSlot5(),
            ep.getSlot11(), Color15.getHighByte(ep.getSlot11()), ep.getSlot12()));
        EffectTimelineNode proxy = findActorSlot(ep.getSlot3());
        if (proxy != null) {
            float rate = ep.getSlot8();
            proxy.timeline.setRate(rate);
            proxy.timeline.setScale((float)(ep.getSlot9()) / 100);
            proxy.timeline.update();
        }
        resetTrack(slot);
    }

    /**
     * Moves a sprite toward a display position while circling around its path.
     * @param slot index in {@link #effectSlots} of the running command
     */
    private void stepZoom(int slot)
    {
        BattleParamsView vn = BattleParamsView.from(effectSlots[slot].script);
        ActiveCommand track = effectSlots[slot];

        if (vn.getDelay() > 0) { vn.tickDelay(); return; }
        if (track.phase == 0) {
            vn.setSlot3(castSpell(
               vn.getSlot3(), vn.getSlot2(), vn.getSlot4(),
               vn.getSlot6(), Color15.getHighHalf(vn.getSlot7()), Color15.getLowHalf(vn.getSlot7()),
               vn.getSlot13(), vn.getSlot5(), vn.getSlot14(),
               Color15.getHighByte(vn.getSlot14()), vn.getSlot15()));
            // No frame count given: use the timeline's length
            if (vn.getSlot15() == 0) {
                EffectTimelineNode sub = findActorSlot(vn.getSlot3());
                vn.setSlot15(sub.timeline.getLength());
            }
            BattleSprite offr = new BattleSprite(
                    null,
                    Color15.getHighHalf(vn.getSlot9()),
                    Color15.getLowHalf(vn.getSlot9()), 0);
            // The destination is slot9's pair placed by applyOffset with mode slot8; it is doubled
            // below into full-size coordinates.
            applyOffset(offr, (int)vn.getSlot8());

            Vector2 coord = findSpriteById(vn.getSlot3());
            track.work[0] = (int)coord.posX + 240;
            track.work[1] = (int)coord.posY + 160;
            track.work[2] = (int)(offr.posX * 2);
            track.work[3] = (int)(offr.posY * 2);

            // Step per frame in 8.8 over slot15 frames. Example: from 200 to 300 over 50 frames
            // gives (100 << 8) / 50 = 512, two pixels a frame.
            if (track.work[0] < track.work[2]) {
                track.work[2] = ((track.work[2] - track.work[0]) << 8) / vn.getSlot15();
            } else {
                track.work[2] = ((track.work[0] - track.work[2]) << 8) / vn.getSlot15();
                track.work[2] *= -1;
            }
            if (track.work[1] < track.work[3]) {
                track.work[3] = ((track.work[3] - track.work[1]) << 8) / vn.getSlot15();
            } else {
                track.work[3] = ((track.work[1] - track.work[3]) << 8) / vn.getSlot15();
                track.work[3] *= -1;
            }

            // The position restarts in full-size 8.8 coordinates. work[6] and work[7] are two
            // orbit angles in 8.8, both starting at slot11 and turned by the sign-extended halves
            // of slot12.
            Vector2 coord2 = findSpriteById(vn.getSlot3());
            track.work[0] = ((int)coord2.posX + 240) << 8;
            track.work[1] = ((int)coord2.posY + 160) << 8;
            track.work[4] = Color15.getHighHalf(vn.getSlot12());
            track.work[5] = Color15.getLowHalf(vn.getSlot12());
            track.work[6] = vn.getSlot11();
            track.work[7] = vn.getSlot11();
            // Sign-extend
            if ((track.work[4] & 0x8000) != 0) track.work[4] |= 0xffff0000;
            if ((track.work[5] & 0x8000) != 0) track.work[5] |= 0xffff0000;

            track.phase++;
        }
        track.work[0] += track.work[2];
        track.work[1] += track.work[3];
        track.work[6] += track.work[4];
        track.work[7] += track.work[5];
        // The orbit radii are slot10's halves, doubled, multiplied by the cosine and sine and
        // added to the path point in 8.8.
        int px = (int)((((long)SineTable.cos((short)(track.work[6]>>8))
                      * Color15.getHighHalf(vn.getSlot10() * 2)) + track.work[0]) >> 8);
        int py = (int)((((long)SineTable.sin((short)(track.work[7]>>8))
                      * Color15.getLowHalf(vn.getSlot10() * 2)) + track.work[1]) >> 8);
        // Converts back to centred coordinates.
        moveActor((short)vn.getSlot3(), px - 240, py - 160);
        vn.decrementSlot15();
        if (vn.getSlot15() <= 0) {
            resetTrack(slot);
        }
    }

    /**
     * Cycles a texture's palette at the command's interval and restores the
     * saved palette once the timeline node's kind is 2.
     * @param slot index in {@link #effectSlots} of the running command
     */
    private void stepPalette(int slot)
    {
        StatusReadView pp = StatusReadView.from(effectSlots[slot].script);
        ActiveCommand track = effectSlots[slot];
        if (pp.getDelay() > 0) { pp.tickDelay(); return; }

        // On the first call, palette modes 0 and 1 copy the texture's palette into poolBuffer so
        // it can be restored later.
        if (track.phase == 0) {
            track.work[0] = 0;
            track.work[1] = 0;
            // Store origin palette
            if ((pp.getPaletteMode() == 0)
                || (pp.getPaletteMode() == 1)) {
                EffectTimelineNode ac = findActorSlot(pp.getActorId());
                if (ac != null) {
                    EndingScene.readPalette(poolBuffer, ac.timeline.getTexture(pp.getTextureIndex()).getData(0));
                }
            }
            track.phase++;
        }
        EffectTimelineNode proxy = findActorSlot(pp.getActorId());

        // Update palette
        boolean update = false;
        // Runs every 2 × interval calls. The colour index is the counter after its increment
        // divided by the interval, wrapped at colorCount, and it selects a 16- or 32-entry block
        // at color × 16 or color × 32. Example: interval 2 updates on calls 1, 5 and 9 with
        // indexes 0, 2 and 4.
        if ((track.work[0]++ % (pp.getInterval()<<1)) == 0) {
            short color = (short)(track.work[0] / pp.getInterval());
            if (color >= pp.getColorCount()) {
                color -= pp.getColorCount();
                track.work[0] = 0;
            }
            MipmapTexture tex = proxy.timeline.getTexture(pp.getTextureIndex());
            if (tex != null) {
                ByteCursor buf = tex.getData(0);
                if (buf != null) {
                    // Get whole palette page
                    Rect[] palette = EndingScene.loadPalette( (ByteCursor)buf, 256);
                    if (pp.getPaletteMode() == 0) {	// 16 color palette
                        EndingScene.writePalette( (ByteCursor)buf, poolBuffer, color<<4, 16);
                    } else if (pp.getPaletteMode() == 1) { // 32 color palette
                        EndingScene.writePalette( (ByteCursor)buf, poolBuffer, color<<5, 32);
                    }
                    palette[0].bottom = 0;
                    update = true;
                }
            }
        }

        // Restore origin
        if (proxy.kind == 2) {
            // runScript raises kind to 2 when the node's timeline finishes, so the cycling stops
            // then and all 256 saved entries are written back.
            resetTrack(slot);
            EndingScene.writePalette(proxy.timeline.getTexture(pp.getTextureIndex()).getData(0), poolBuffer, 0, 256);
            proxy.time = 0;
            update = true;
        }

        // The model is rebuilt at most once per frameId stamp.
        if (update) {
            if (proxy.time != frameId){
                ModelComponent mat = ResourceCache.peekInstance().update(proxy.timeline.getTexture(pp.getTextureIndex()));
                proxy.timeline.getTexture(pp.getTextureIndex()).setHandle(mat);
                proxy.time = frameId;
            }
        }
    }

// Per-frame steps that drive attack and fade effect slots, the lookup of a
// timeline position by actor id, and the sprite moves tied to an effect slot.

    private void stepAttackSlot(int i1) {
            EffectCounter counter = EffectCounter.forKey(effectSlots[i1].key);
            BulletTrack slot = effectSlots[i1];
            // After the countdown, the first call casts the effect, stores the offset from
            // colorPacked2 and passes party member partyMembers[0].from and the new node's sprite
            // to moveSprite. Every call then pins the effect to that member's anchor 3 plus the
            // offset, until remaining runs out.
            if (counter.pending() <= 0) {
                short short2 = (short) battle.partyMembers[0].from;
                if (slot.step == 0) {
                    counter.setHandle(castSpell(counter.actor(), counter.frames(), counter.offsetA(), counter.stepDelay(), Color15.unpackX(counter.colorPacked1())
                            , Color15.unpackY(counter.colorPacked1()), counter.power(), counter.offsetB(), counter.hitCount(), counter.power() & 0xf, counter.remaining()));
                    slot.values[0] = Color15.unpackX(counter.colorPacked2());
                    slot.values[1] = Color15.unpackY(counter.colorPacked2());
                    slot.step++;
                    EffectTimelineNode entry = findActorSlot(counter.actor());
                    if (entry != null) {
                        spriteSet.moveSprite(short2, slots[entry.timeline.getSlot()].spriteIndex, false);
                    }
                }
                slot.values[2] = battle.computeX(short2, 3) * 2 - 240;
                slot.values[3] = battle.computeY(short2, 3) * 2 - 160;
                short short3 = (short) ((short) slot.values[2] + slot.values[0]);
                short short4 = (short) ((short) slot.values[3] + slot.values[1]);
                moveActor((short) counter.actor(), short3, short4);
                counter.tick();
                if (counter.remaining() <= 0) {
                    resetTrack(i1);
                }
            } else {
                counter.advance();
            }
        }

    private void stepEffectSlot(int i1) {
            BulletTrack slot = effectSlots[i1];
            CounterState2 state2 = CounterState2.forKey(slot.key);
            // Ramps the node's value over framesLeft frames: down from startLevel when endLevel is
            // 0, otherwise up from 0, and sets endLevel exactly at the end. A count of 0 sets the
            // end value at once. Example: start 1, end 0 and 4 frames give 1, 1, 0.75, 0.5, then 0
            // on the fifth call.
            if (state2.pending() <= 0) {
                if (slot.step == 0) {
                    EffectTimelineNode target = findActorSlot(state2.actorId());
                    target.timeline.setValue((float) state2.startLevel());
                    if (state2.framesLeft() == 0) {
                        target.timeline.setValue((float) state2.endLevel());
                        resetTrack(i1);
                    } else {
                        // Clamp the start level to the range 0..1
                        if (state2.startLevel() > 1) {
                            state2.setDelay(1);
                        } else if (state2.startLevel() < 0) {
                            state2.setDelay(0);
                        }
                        int i2 = state2.framesLeft();
                        slot.values[2] = i2;
                        slot.values[3] = 0;
                        slot.step++;
                    }
                    return;
                }
                EffectTimelineNode entry = findActorSlot(state2.actorId());
                if (entry == null) {
                    resetTrack(i1);
                    return;
                }
                float scale = 1f / slot.values[2];
                if (state2.framesLeft() > 0) {
                    if (state2.endLevel() == 0) {
                        findActorSlot(state2.actorId()).timeline.setValue(state2.startLevel() - slot.values[3] * scale);
                        slot.values[3]++;
                    } else {
                        findActorSlot(state2.actorId()).timeline.setValue(0 + scale * slot.values[3]);
                        slot.values[3]++;
                    }
                }
                state2.countDown();
                if (state2.framesLeft() <= 0) {
                    findActorSlot(state2.actorId()).timeline.setValue((float) state2.endLevel());
                    resetTrack(i1);
                }
            } else {
                state2.advance();
            }
        }

    private Vector2 findSpriteById(int i1) {
            // Starts at the list head itself. The handle must be in the list, since the loop has
            // no fallback for a missing one.
            EffectTimelineNode entry = battle.positionA.head;
            while (entry != null) {
                if (entry.timeline.handle == i1) {
                    break;
                }
                entry = entry.next;
            }
            return entry.timeline.position();
        }

    private void playEffectSound(short s1, short s2) {
            // Passes the new sprite slot s1 to spriteSet.moveSprite with a partner chosen by mode
            // s2. When the active track's soundId is below 4: modes 0 and 1 use that unit with
            // true or false; mode 2 uses the last bound slot when it is another one, else the
            // unit; mode 3 uses sprite 3; mode 5 uses sprite 0 with false. From 4 up, the last
            // bound slot or sprite 3 is used.
            short short3 = effectSlots[activeSlot].soundId;
            if (short3 < 4) {
                switch (s2) {
                    case 0:
                        spriteSet.moveSprite(short3, slots[s1].spriteIndex, true);
                        break;

                    case 1:
                        spriteSet.moveSprite(short3, slots[s1].spriteIndex, false);
                        break;

                    case 2:
                        if (activeSlot2 != 255 && activeSlot2 != s1) {
                            spriteSet.moveSprite(slots[activeSlot2].spriteIndex, slots[s1].spriteIndex, true);
                        } else {
                            spriteSet.moveSprite(short3, slots[s1].spriteIndex, true);
                        }
                        break;

                    case 3:
                        spriteSet.moveSprite(3, slots[s1].spriteIndex, true);
                        break;

                    case 5:
                        spriteSet.moveSprite(0, slots[s1].spriteIndex, false);
                        break;

                    default:
                        break;
                }
            } else if (activeSlot2 != 255 && activeSlot2 != s1) {
                spriteSet.moveSprite(slots[activeSlot2].spriteIndex, slots[s1].spriteIndex, true);
            } else {
                spriteSet.moveSprite(3, slots[s1].spriteIndex, true);
            }
        }

    private void resetDirty() {
            if (blendDirty) {
                blendDirty = false;
            }
        }

/*
 * This class contains code related to the battle effects.
 */

    /**
     * Executes the script command {@code value} for the track in {@code slotIndex}.
     * A command whose wait counter is still positive only counts it down.
     */
    private void executeCommand(int value, int slotIndex) throws IOException {
        switch (value) {
            // Command 6 branches. After its wait, it swaps the running script for the curve table
            // chosen by a condition, clears every track and restarts runScript from step 0 inside
            // this call.
            case 6: {
                PlayerStatsView stats = PlayerStatsView.of(effectSlots[slotIndex].cursor);

                if (stats.getWait() <= 0) {
                    script = this.isConditionMet(
                            (short) stats.getFieldA(),
                            (short) stats.getFieldB()
                    )
                            ? getCurveTable(stats.getFieldC())
                            : getCurveTable(stats.getFieldD());

                    currentStep = 0;
                    resetTrack(-1);
                    activeSlot = 0;
                    runScript();
                    break;
                }
                stats.tickWait();
                break;
            }
            case 7: {
                // Command 7 holds back later tracks. While its wait runs, activeSlot jumps to
                // actorCount, which ends this frame's track loop. runScript inserts it between
                // per-target repeats to stagger them.
                ViewBinder binder = ViewBinder.bind(effectSlots[slotIndex].cursor);
                binder.tickWait();

                if (binder.getWait() <= 0) {
                    this.resetTrack(slotIndex);
                } else {
                    this.activeSlot = this.actorCount;
                }
                break;
            }
            case 8: {
                // Plays the command's sound once the wait is over.
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);

                if (valueCmd.getWait() <= 0) {
                    lastIndex = valueCmd.getValue();
                    SoundEffects.playSe(lastIndex);
                    this.resetTrack(slotIndex);
                } else
                    valueCmd.tickWait();
                break;
            }
            case 9: {
                // Sets the random placement used by applyOffset: bottom is the mode and the halves
                // of right are the two ranges. It takes effect for every later cast.
                com.valvirio.android.finalfantasy.ff1.src.battle.effect.Rect rect = new com.valvirio.android.finalfantasy.ff1.src.battle.effect.Rect(effectSlots[slotIndex].cursor);

                this.baseOffset = (short) rect.bottom;
                this.counterB = Color15.getHighHalf(rect.right);
                this.counterC = Color15.getLowHalf(rect.right);
                this.resetTrack(slotIndex);
                break;
            }
            case 10: {
                TimerState2 timer = TimerState2.obtain(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (timer.getWait() <= 0) {
                    // The unit range is fixed once: a negative step means all four party members,
                    // 0 to 3 means that one member, and anything else means the active track's
                    // unit. A negative action applies the passive at once instead of setting an
                    // action.
                    if (track.stage == 0) {
                        if (timer.getStep() < 0) {
                            track.values[0] = 0;
                            track.values[1] = 4;
                        } else {
                            if (timer.getStep() < 4) {
                                track.values[0] = timer.getStep();
                                track.values[1] = timer.getStep() + 1;
                            } else {
                                track.values[0] = effectSlots[this.activeSlot].slot;
                                track.values[1] = effectSlots[this.activeSlot].slot + 1;
                            }
                        }
                        for (int index = track.values[0]; index < track.values[1]; index++) {
                            if (isConditionMet((short) 1, (short) index)) {
                                // A negative action applies the passive and position at once
                                // instead of scheduling an action.
                                if (timer.getAction() < 0) {
                                    battle.applyPassive(index);
                                    battle.refreshPosition(index);
                                } else {
                                    battle.setAction(index, timer.getAction());
                                }
                            }
                        }
                        // A count of 0 ends after the first action. Otherwise the count drops each
                        // call, and at -1 the range gets its passive and position and the track
                        // ends.
                        if (timer.getCount() == 0) {
                            resetTrack(slotIndex);
                            break;
                        }
                        track.stage++;
                    }
                    timer.decrementCount();

                    if (timer.getCount() < 0) {
                        for (int index = track.values[0]; index < track.values[1]; index++) {
                            battle.applyPassive(index);
                            battle.refreshPosition(index);
                        }
                        resetTrack(slotIndex);
                    }
                } else
                    timer.tickWait();
                break;
            }
            case 11: {
                ViewportRect viewport = new ViewportRect(effectSlots[slotIndex].cursor);
                int animationSet;
                int[] cursorData = new int[1];

                if (currentGraphic != null) {
                    currentGraphic = null;
                    effectGroup.finish();
                }
                if (currentSprite != null)
                    currentSprite = null;

                // width selects both the pack name and the positionA entry that holds it: 0-32 use
                // set 0, 35-58 set 1, 59-85 set 2, and 90 and up set 3; the other widths fall to
                // set 0.
                String packName = packNames[viewport.width];
                if ((viewport.width >= 0) && (viewport.width <= 32))
                    animationSet = 0;
                else if ((viewport.width >= 35) && (viewport.width <= 58))
                    animationSet = 1;
                else if ((viewport.width >= 58) && (viewport.width <= 85))
                    animationSet = 2;
                else if (viewport.width >= 90)
                    animationSet = 3;
                else
                    animationSet = 0;

                ByteCursor srcCursor = GameContext.getInstance().loadSlotResource(
                        battle.positionA.getEntry(animationSet),
                        packName,
                        cursorData);

                // The int at offset 4 of the source is the unpacked size. The data is transferred
                // into a fresh buffer that currentSprite keeps alive for the animation cursor.
                int length = srcCursor.getInt(4);
                currentSprite = new ByteCursor(new byte[length], 0);
                EffectUtil.transfer(srcCursor, currentSprite);

                String[] names = new String[1];
                // height names the animation inside the pack; the name is hashed and looked up to
                // find its offset.
                int nameIndex = EffectLoader.hash(animNames[viewport.height], names);
                EffectInfo info = EffectLoader.findEntry(names[0], nameIndex, currentSprite);
                ByteCursor animCursor = new ByteCursor(currentSprite.getData(), info.offset);
                currentGraphic = new SpriteEffect(animCursor, 3, 2, 32819);
                effectGroup.setOffset(0.0F, 0.0F);
                effectGroup.start(currentGraphic);
                // The animation is loaded but hidden until command 12 shows it.
                effectGroup.setActive(false);
                this.resetTrack(slotIndex);
                break;
            }
            case 12: {
                FieldView field = FieldView.of(effectSlots[slotIndex].cursor);

                if (field.getWait() <= 0) {
                    // A zero slot4 keeps the current scale.
                    if (field.getSlot4() != 0)
                        effectGroup.setScale((float) field.getSlot4());
                    effectGroup.setOffset(
                            Color15.getHighHalf(field.getSlot3()), Color15.getLowHalf(field.getSlot3())
                    );
                    effectGroup.setActive(true);
                    effectGroup.setPass(field.getSlot5());
                    this.resetTrack(slotIndex);
                } else
                    field.tickWait();
                break;
            }
            case 13: {
                BlendResetCommand resetCmd = BlendResetCommand.of(effectSlots[slotIndex].cursor);

                // Each call sets the low two flag bits of the four party sprites to 1 and finishes
                // one active renderer. Only when none is active are the graphics dropped and the
                // track ended, so the command can take several frames.
                if (resetCmd.getWait() <= 0) {
                    for (int index = 0; index < 4; index++) {
                        int flags = spriteSet.getSprite(index).getFlags() & ~3 | 1;
                        spriteSet.getSprite(index).setFlags(flags);
                    }
                    if (effectGroup.isActive())
                        effectGroup.finish();
                    else if (flashGroup.isActive()) {
                        flashGroup.finish();
                        if (flashGroupAlt.isActive())
                            flashGroupAlt.finish();
                    } else {
                        if (currentGraphic != null)
                            currentGraphic = null;
                        if (currentSprite != null)
                            currentSprite = null;
                        if (mainSprite != null)
                            mainSprite = null;
                        if (pendingGraphic != null)
                            pendingGraphic = null;
                        this.resetTrack(slotIndex);
                    }
                } else
                    resetCmd.tickWait();
                break;
            }
            case 14: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);

                if (valueCmd.getWait() <= 0) {
                    for (int index = 0; index < 4; index++)
                        spriteSet.getSprite(index).reset();
                    // Values 0 to 2 move the effect renderer to layer 1, 10 or 8, rebinding its
                    // textures. Value 3 restores the party sprites and sets the low two flag bits
                    // of blend layer 1.
                    switch (valueCmd.getValue()) {
                        case 0:
                            effectGroup.unbindTextures();
                            effectGroup.setLayer(1);
                            effectGroup.bindTextures();
                            break;
                        case 1:
                            effectGroup.unbindTextures();
                            effectGroup.setLayer(10);
                            effectGroup.bindTextures();
                            break;
                        case 2:
                            effectGroup.unbindTextures();
                            effectGroup.setLayer(8);
                            effectGroup.bindTextures();
                            break;
                        case 3:
                            for (int index = 0; index < 4; index++)
                                spriteSet.getSprite(index).restore();
                            blendLayers[1].count |= 3;
                            break;
                    }
                    this.blendDirty = true;
                    this.resetTrack(slotIndex);
                } else
                    valueCmd.tickWait();
                break;
            }
            case 15: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (valueCmd.getWait() <= 0) {
                    if (track.stage == 0) {
                        // 0x2000 / value makes step reach 32 after value ticks; for example, a
                        // value of 16 adds 512 a tick. The start colour is 0xff minus each stored
                        // scale, and each channel then grows by its scale / value until it reaches
                        // 0xff.
                        track.values[1] = 0x2000 / valueCmd.getValue();
                        track.stage++;
                        int index = 0xff - (this.baseAlpha);
                        track.values[2] = index | (index << 0x10) | (index << 0x08) | 0xff000000;
                        track.values[3] = (this.baseAlpha) / valueCmd.getValue();
                        track.values[2] = (int) (
                                ((long) (0xff - scaleY) << 0x10) |
                                        ((long) (0xff - scaleZ) << 0x08) |
                                        (0xff - scaleX) | 0xff000000
                        );
                        track.values[4] = (int) (scaleY / valueCmd.getValue());
                        track.values[5] = (int) (scaleZ / valueCmd.getValue());
                        track.values[6] = (int) (scaleX / valueCmd.getValue());
                        GameContext.getInstance().getRenderStage().getTrailerUnit().clearTint();
                    }
                    track.values[0] += track.values[1];
                    short step = (short) (track.values[0] >> 8);

                    // The layer tint is interpolated by step / 32 and cleared when the fade
                    // completes.
                    float fraction = step / 32f;
                    int r = (track.values[2] & 0x00ff0000) >> 0x10;
                    int g = (track.values[2] & 0x0000ff00) >> 0x08;
                    int b = (track.values[2] & 0x000000ff);
                    int gNext = (g < 0xff) ? (g + track.values[5]) : 0xff;
                    int rNext = (r < 0xff) ? (r + track.values[4]) : 0xff;
                    int bNext = (b < 0xff) ? (b + track.values[6]) : 0xff;

                    track.values[2] = ((rNext << 0x10) | (gNext << 0x08) | bNext) | 0xff000000;
                    TileLayerRenderer layer = GameContext.getInstance().getRenderStage().getTrailerUnit();
                    layer.lerpTint(fraction);

                    if (step >= 32) {
                        layer.clearTint();
                        resetTrack(slotIndex);
                    }
                } else
                    valueCmd.tickWait();
                break;
            }
            case 16: {
                ColorFadeCommand fadeCmd = ColorFadeCommand.of(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];
                TaskManager taskManager = GameContext.getInstance().getSpriteSystem();

                if (fadeCmd.getWait() <= 0) {
                    if (track.stage == 0) {
                        // Registers the ambient colour once, then counts down; when the count is
                        // used up, it unregisters and clears the colour.
                        ambientLight.setAmbient(
                                fadeCmd.getRed() / 255.0f,
                                fadeCmd.getGreen() / 255.0f,
                                fadeCmd.getBlue() / 255.0f
                        );
                        ambientLight.setMode(1);
                        taskManager.addTaskToGroup(20, ambientLight.getHandle());
                        taskManager.addPending(ambientLight.getRenderCount());
                        track.stage++;
                    }
                    fadeCmd.tick();

                    if (fadeCmd.getRemaining() <= 0) {
                        ambientLight.setLayerIndex(1);
                        taskManager.removeTaskFromGroup(20, ambientLight.getHandle());
                        taskManager.removePending(ambientLight.getRenderCount());
                        ambientLight.clear();
                        this.resetTrack(slotIndex);
                    }
                } else
                    fadeCmd.tickWait();
                break;
            }
            case 17: {
                ScaleCommand scaleCmd = ScaleCommand.of(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (scaleCmd.getWait() <= 0) {
                    if (track.stage == 0) {
                        if (scaleCmd.getDuration() == 0)
                            scaleCmd.setDefaultDuration();
                        track.values[0] = 0;
                        // Step per tick in 8.8, after a zero duration is replaced by the default.
                        // In mode 0 the tint scales become target × 8 for target 0x20 and target ×
                        // 4 otherwise. Each tick adds scale / duration to the running sums
                        // values[7..9], which are set negated on the layer.
                        track.values[1] = (scaleCmd.getTarget() << 8) / scaleCmd.getDuration();
                        if (scaleCmd.getMode() == 0) {
                            if (scaleCmd.getTarget() == 0x20) {
                                scaleX = scaleCmd.getTarget() * 8;
                                scaleZ = scaleCmd.getTarget() * 8;
                                scaleY = scaleCmd.getTarget() * 8;
                            } else {
                                scaleX = scaleCmd.getTarget() * 4;
                                scaleZ = scaleCmd.getTarget() * 4;
                                scaleY = scaleCmd.getTarget() * 4;
                            }
                            TileLayerRenderer layer = GameContext.getInstance().getRenderStage().getTrailerUnit();
                            track.values[2] = layer.getLayerId();
                            track.values[3] = (this.baseAlpha) / scaleCmd.getDuration();
                            track.values[4] = (int) (scaleX / scaleCmd.getDuration());
                            track.values[5] = (int) (scaleZ / scaleCmd.getDuration());
                            track.values[6] = (int) (scaleY / scaleCmd.getDuration());
                        }
                        track.stage++;
                    }
                    track.values[0] += track.values[1];
                    short step = (short) ((track.values[0] >> 0x08) & 0xff);

                    // step is capped at the target, and the track ends once it reaches it.
                    if (step > scaleCmd.getTarget())
                        step = (short) scaleCmd.getTarget();
                    if (scaleCmd.getMode() == 0) {
                        int r = (track.values[2] & 0x00ff0000) >> 0x10;
                        int g = (track.values[2] & 0x0000ff00) >> 0x08;
                        int b = (track.values[2] & 0x000000ff);
                        track.values[2] = ((r << 0x10) | (g << 0x08) | b) | 0xff000000;
                        track.values[7] += track.values[4];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[6];
                        GameContext.getInstance().getRenderStage().getTrailerUnit().setTint(
                                -(track.values[7]),
                                -(track.values[8]),
                                -(track.values[9]));
                    }
                    if (step >= scaleCmd.getTarget())
                        this.resetTrack(slotIndex);
                } else
                    scaleCmd.tickWait();
                break;
            }
            case 18: {
                ActorStatusView actorCmd = ActorStatusView.of(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (actorCmd.getWait() <= 0) {
                    if (track.stage == 0) {
                        GameContext.getInstance().getRenderStage().getTrailerUnit().clearTint();
                        for (int index = 0; index < 4; index++)
                            battle.getPartyWidget(index).getTexture().resetTint();
                        battle.applyPendingColors();
                        if (actorCmd.getDuration() == 0)
                            actorCmd.setDefaultDuration();
                        track.values[0] = 0;
                        // 8192 / duration makes step reach 32 after duration ticks.
                        track.values[1] = 8192 / actorCmd.getDuration();
                        track.stage++;

                        scaleY = actorCmd.getScaleY() * 8;
                        scaleZ = actorCmd.getScaleZ() * 8;
                        scaleX = actorCmd.getScaleX() * 8;
                        track.values[4] = (int) (scaleX / actorCmd.getDuration());
                        track.values[5] = (int) (scaleZ / actorCmd.getDuration());
                        track.values[6] = (int) (scaleY / actorCmd.getDuration());
                    }
                    track.values[0] += track.values[1];
                    short step = (short) ((track.values[0] >> 0x08) & 0xff);

                    // The mode picks the targets of the growing colour offsets: 0 blends the layer
                    // tint, 1 the party and status widgets, 2 the active enemies, 6 the active
                    // track's unit, 7 every unit on that unit's side except itself, 3 the effect
                    // renderer, and 5 all of these.
                    if (actorCmd.getMode() == 0)
                        GameContext.getInstance().getRenderStage().getTrailerUnit().blendTint(
                                actorCmd.getScaleY() * 8,
                                actorCmd.getScaleZ() * 8,
                                actorCmd.getScaleX() * 8,
                                step / 32.0F
                        );
                    else if (actorCmd.getMode() == 1) {
                        track.values[7] += track.values[6];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[4];
                        for (int index = 0; index < 4; index++) {
                            battle.getPartyWidget(index).getTexture().setTintOffset(
                                    track.values[9],
                                    track.values[8],
                                    track.values[7]
                            );
                            battle.getStatusWidget(index).getTexture().setColorOffset(
                                    (long) track.values[9],
                                    (long) track.values[8],
                                    (long) track.values[7]
                            );
                        }
                    } else if (actorCmd.getMode() == 2) {
                        track.values[7] += track.values[6];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[4];
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive()) {
                                battle.damageA[index].getEffect().setColorOffset(
                                        (long) track.values[9],
                                        (long) track.values[8],
                                        (long) track.values[7]
                                );
                            }
                            if (battle.damageB[index].isActive()) {
                                battle.damageB[index].getEffect().setColorOffset(
                                        (long) track.values[9],
                                        (long) track.values[8],
                                        (long) track.values[7]
                                );
                            }
                        }
                    } else if (actorCmd.getMode() == 6) {
                        track.values[7] += track.values[6];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[4];
                        // Party units are below 4; enemies are indexed from 0 after subtracting 4.
                        if (effectSlots[this.activeSlot].slot < 4) {
                            battle.getPartyWidget(effectSlots[this.activeSlot].slot).getEffect().setTintOffset(
                                    track.values[9],
                                    track.values[8],
                                    track.values[7]
                            );
                            battle.getStatusWidget(effectSlots[this.activeSlot].slot).getEffect().setColorOffset(
                                    (long) track.values[9],
                                    (long) track.values[8],
                                    (long) track.values[7]
                            );
                        } else {
                            if (battle.damageA[effectSlots[this.activeSlot].slot - 4].isActive()) {
                                battle.damageA[effectSlots[this.activeSlot].slot - 4].getEffect().setColorOffset(
                                        (long) track.values[9],
                                        (long) track.values[8],
                                        (long) track.values[7]
                                );
                            }
                            if (battle.damageB[effectSlots[this.activeSlot].slot - 4].isActive()) {
                                battle.damageB[effectSlots[this.activeSlot].slot - 4].getEffect().setColorOffset(
                                        (long) track.values[9],
                                        (long) track.values[8],
                                        (long) track.values[7]
                                );
                            }
                        }
                    } else if (actorCmd.getMode() == 7) {
                        track.values[7] += track.values[6];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[4];
                        if (effectSlots[this.activeSlot].slot < 4) {
                            for (int index = 0; index < 4; index++) {
                                if (effectSlots[this.activeSlot].slot != index) {
                                    battle.getPartyWidget(index).getTexture().setTintOffset(
                                            track.values[9],
                                            track.values[8],
                                            track.values[7]
                                    );
                                    battle.getStatusWidget(index).getTexture().setColorOffset(
                                            (long) track.values[9],
                                            (long) track.values[8],
                                            (long) track.values[7]
                                    );
                                }
                            }
                        } else {
                            for (int index = 0; index < 9; index++) {
                                if (effectSlots[this.activeSlot].slot - 4 != index) {
                                    if (battle.damageA[index].isActive()) {
                                        battle.damageA[index].getEffect().setColorOffset(
                                                (long) track.values[9],
                                                (long) track.values[8],
                                                (long) track.values[7]
                                        );
                                    }
                                    if (battle.damageB[index].isActive()) {
                                        battle.damageB[index].getEffect().setColorOffset(
                                                (long) track.values[9],
                                                (long) track.values[8],
                                                (long) track.values[7]
                                        );
                                    }
                                }
                            }
                        }
                    } else if (actorCmd.getMode() == 3) {
                        track.values[7] += track.values[6];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[4];
                        if (effectGroup.isActive())
                            effectGroup.getEffect().setColorOffset((long) track.values[9], (long) track.values[8], (long) track.values[7]);
                    } else if (actorCmd.getMode() == 5) {
                        track.values[7] += track.values[6];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[4];
                        GameContext.getInstance().getRenderStage().getTrailerUnit().setTint(track.values[9], track.values[8], track.values[7]);
                        for (int index = 0; index < 4; index++) {
                            battle.getPartyWidget(index).getTexture().setTintOffset(
                                    track.values[9],
                                    track.values[8],
                                    track.values[7]
                            );
                            battle.getStatusWidget(index).getTexture().setColorOffset(
                                    (long) track.values[9],
                                    (long) track.values[8],
                                    (long) track.values[7]
                            );
                        }
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive()) {
                                battle.damageA[index].getEffect().setColorOffset(
                                        (long) track.values[9],
                                        (long) track.values[8],
                                        (long) track.values[7]
                                );
                            }
                            if (battle.damageB[index].isActive()) {
                                battle.damageB[index].getEffect().setColorOffset(
                                        (long) track.values[9],
                                        (long) track.values[8],
                                        (long) track.values[7]
                                );
                            }
                        }
                        if (effectGroup.isActive())
                            effectGroup.getEffect().setColorOffset((long) track.values[9], (long) track.values[8], (long) track.values[7]);
                    }
                    if (step >= 32) {
                        this.resetTrack(slotIndex);
                    }
                } else
                    actorCmd.tickWait();
                break;
            }
            case 19: {
                ScrollState scroll = ScrollState.obtain(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (scroll.getWait() <= 0) {
                    if (track.stage == 0) {
                        track.values[0] = 0;
                        // 0x2000 is 32 << 8, so with no length the fade reaches step 32 on the
                        // first tick. With length 8 each tick adds 1024, and step 32 is reached on
                        // the eighth tick.
                        track.values[1] = 0x2000;
                        if (scroll.getLength() > 0)
                            track.values[1] = track.values[1] / scroll.getLength();
                        track.stage++;
                    }
                    track.values[0] += track.values[1];
                    short step = (short) (track.values[0] >> 0x08);
                    battle.applyPendingColors();

                    if (scroll.getFrame() == 0)
                        GameContext.getInstance().getRenderStage().getTrailerUnit().setFade(step / 32f);
                    else if (scroll.getFrame() == 1) {
                        float fraction = step / 32f;
                        for (int index = 0; index < 4; index++) {
                            battle.getPartyWidget(index).getTexture().setOpacity(fraction);
                            battle.getStatusWidget(index).getTexture().setOpacity(fraction);
                        }
                    } else if (scroll.getFrame() == 6) {
                        float fraction = step / 32f;
                        if (effectSlots[this.activeSlot].slot < 4) {
                            battle.getPartyWidget(effectSlots[this.activeSlot].slot).getEffect().setOpacity(fraction);
                            battle.getStatusWidget(effectSlots[this.activeSlot].slot).getEffect().setOpacity(fraction);
                        } else {
                            if (battle.damageA[effectSlots[this.activeSlot].slot - 4].isActive())
                                battle.damageA[effectSlots[this.activeSlot].slot - 4].getEffect().setOpacity(fraction);
                            if (battle.damageB[effectSlots[this.activeSlot].slot - 4].isActive())
                                battle.damageB[effectSlots[this.activeSlot].slot - 4].getEffect().setOpacity(fraction);
                        }
                    } else if (scroll.getFrame() == 2) {
                        float fraction = step / 32f;
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive())
                                battle.damageA[index].getEffect().setOpacity(fraction);
                            if (battle.damageB[index].isActive())
                                battle.damageB[index].getEffect().setOpacity(fraction);
                        }
                    } else if (scroll.getFrame() == 5) {
                        float fraction = step / 32f;
                        GameContext.getInstance().getRenderStage().getTrailerUnit().setFade(fraction);
                        for (int index = 0; index < 4; index++) {
                            battle.getPartyWidget(index).getTexture().setOpacity(fraction);
                            battle.getStatusWidget(index).getTexture().setOpacity(fraction);
                        }
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive())
                                battle.damageA[index].getEffect().setOpacity(fraction);
                            if (battle.damageB[index].isActive())
                                battle.damageB[index].getEffect().setOpacity(fraction);
                        }
                    }
                    if (step >= 32)
                        this.resetTrack(slotIndex);
                } else
                    scroll.tickWait();
                break;
            }
            case 20: {
                TileLayerRenderer layer = GameContext.getInstance().getRenderStage().getTrailerUnit();
                // stepPan moves the shared scratch point, which becomes the layer's translation.
                stepPan(slotIndex, scratchX, scratchY);

                layer.setTranslation((float) scratchX[0], (float) scratchY[0]);
                break;
            }
            case 21: {
                if (effectSlots[slotIndex].slot >= 4) {
                    // Enemy slot: shift every active enemy sprite by the pan step.
                    short[] xs = new short[1];
                    short[] ys = new short[1];

                    xs[0] = (short) battle.damageA[effectSlots[slotIndex].slot - 4].getPosition().x;
                    ys[0] = (short) battle.damageA[effectSlots[slotIndex].slot - 4].getPosition().y;
                    // The lead enemy is shaken, and the same displacement is applied to every
                    // active enemy, including the lead, through both damage displays.
                    stepPan(slotIndex, xs, ys);
                    short dx = (short) (battle.damageA[effectSlots[slotIndex].slot - 4].getPosition().x - xs[0]);
                    short dy = (short) (battle.damageA[effectSlots[slotIndex].slot - 4].getPosition().y - ys[0]);
                    for (int index = 0; index < 9; index++) {
                        if (battle.damageA[index].isActive()) {
                            xs[0] = (short) (battle.damageA[index].getPosition().x - dx);
                            ys[0] = (short) (battle.damageA[index].getPosition().y - dy);
                            battle.damageA[index].setOffset(xs[0], ys[0]);
                            battle.damageB[index].setOffset(xs[0], ys[0]);
                        }
                    }
                } else {
                    // Party slot: shake the party along the command's axis.
                    ItemStatsView itemStats = ItemStatsView.of(effectSlots[slotIndex].cursor);
                    ActiveCommand track = effectSlots[slotIndex];

                    if (itemStats.getWait() <= 0) {
                        // The first call shifts every member from home by half the amount on the
                        // axis.
                        if (track.stage == 0) {
                            track.stage++;
                            for (int index = 0; index < 4; index++) {
                                int posX = battle.actors[index].homeX;
                                int posY = battle.actors[index].homeY;
                                switch (itemStats.getAxis()) {
                                    case 0:
                                        posX += (itemStats.getAmount() >> 1);
                                        break;
                                    case 1:
                                        posY += (itemStats.getAmount() >> 1);
                                        break;
                                    case 2:
                                        posX += (itemStats.getAmount() >> 1);
                                        posY += (itemStats.getAmount() >> 1);
                                        break;
                                }
                                battle.getPartyWidget(index).setPosX(posX);
                                battle.getPartyWidget(index).setPosY(posY);
                                battle.getStatusWidget(index).setPosX(posX);
                                battle.getStatusWidget(index).setPosY(posY);
                            }
                        }
                        // Every period + 1 calls the sign flips: odd toggles use minus half the
                        // amount and even toggles plus. After 2 × cycles toggles the positions are
                        // refreshed and the track ends.
                        if (track.values[0]++ >= itemStats.getPeriod()) {
                            track.values[0] = 0;
                            track.values[1]++;
                            long offset = (itemStats.getAmount() >> 1);
                            if ((track.values[1] & 1) != 0)
                                offset *= -1L;
                            for (int index = 0; index < 4; index++) {
                                int posX = battle.actors[index].homeX;
                                int posY = battle.actors[index].homeY;

                                switch (itemStats.getAxis()) {
                                    case 0:
                                        posX = (int) (posX + offset);
                                        break;
                                    case 1:
                                        posY = (int) (posY + offset);
                                        break;
                                    case 2:
                                        posX = (int) (posX + offset);
                                        posY = (int) (posY + offset);
                                        break;
                                }
                                battle.getPartyWidget(index).setPosX(posX);
                                battle.getPartyWidget(index).setPosY(posY);
                                battle.getStatusWidget(index).setPosX(posX);
                                battle.getStatusWidget(index).setPosY(posY);
                            }
                            if ((track.values[1] >> 1) >= itemStats.getCycles()) {
                                for (int index = 0; index < 4; index++)
                                    battle.refreshPosition(index);
                                this.resetTrack(slotIndex);
                            }
                        }
                    } else
                        itemStats.tickWait();
                }
                break;
            }
            case 22: {
                BlendModeCommand modeCmd = BlendModeCommand.of(effectSlots[slotIndex].cursor);

                if (modeCmd.getWait() <= 0) {
                    // Only mode 3 changes anything: it sets bits 0x202 on layer 2, clears bit 1 on
                    // layer 3 and sets layer 5's count to 0xff.
                    switch (modeCmd.getMode()) {
                        case 3:
                            blendLayers[2].count = blendLayers[2].count | 0x202;
                            blendLayers[3].count = blendLayers[3].count & 0xfffd;
                            blendLayers[5].count = 0xff;
                            this.blendDirty = true;
                            break;
                        default:
                            break;
                    }
                    this.resetTrack(slotIndex);
                } else
                    modeCmd.tickWait();
                break;
            }
            // Fades a wave distortion in on the selected target.
            case 23: {
                FieldStatus status = FieldStatus.bind(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (status.getWait() <= 0) {
                    if (track.stage == 0) {
                        // step (values[0] >> 8) reaches 32 after slot2 ticks. The amplitude is
                        // slot4 × step / 32, applied to the target chosen by slot3: 2 a render
                        // slot sprite, 1 the active enemies, 0 the effect renderer. slot6 / 10 is
                        // the third wave argument.
                        track.values[1] = 0x2000 / status.getSlot2();
                        track.stage++;
                        if (effectGroup.getEffect() != null)
                            effectGroup.setActive(true);
                    }
                    track.values[0] += track.values[1];
                    float fraction = track.values[0] >> 8;
                    if (status.getSlot3() == 2)
                        GameContext.getInstance().getRenderStage().getSlotByKind(2).spritesA[0].setWave(
                                (int) (status.getSlot4() * (fraction / 32f)),
                                status.getSlot5(),
                                status.getSlot6() / 10f
                        );
                    else if (status.getSlot3() == 1) {
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive())
                                battle.damageA[index].getEffect().setWave(
                                        (int) (status.getSlot4() * (fraction / 32f)),
                                        status.getSlot5(),
                                        status.getSlot6() / 10f
                                );
                            if (battle.damageB[index].isActive())
                                battle.damageB[index].getEffect().setWave(
                                        (int) (status.getSlot4() * (fraction / 32f)),
                                        status.getSlot5(),
                                        status.getSlot6() / 10f
                                );
                        }
                    } else if (status.getSlot3() == 0) {
                        effectGroup.getEffect().setWave(
                                (int) (status.getSlot4() * (fraction / 32f)),
                                status.getSlot5(),
                                status.getSlot6() / 10f
                        );
                    }
                    if (fraction >= 32f)
                        this.resetTrack(slotIndex);
                } else
                    status.tickWait();
                break;
            }
            // Fades the wave distortion out again and then disables it.
            case 24: {
                FieldStatus status = FieldStatus.bind(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (status.getWait() <= 0) {
                    if (track.stage == 0) {
                        // The same ramp in reverse, with amplitude slot4 × (1 - step / 32). At the
                        // end every wave is disabled, the effect renderer's only when slot3 is 0.
                        track.values[1] = 0x2000 / status.getSlot2();
                        track.stage++;
                    }
                    track.values[0] += track.values[1];
                    float fraction = track.values[0] >> 8;
                    if (status.getSlot3() == 2)
                        GameContext.getInstance().getRenderStage().getSlotByKind(2).spritesA[0].setWave(
                                (int) (status.getSlot4() * (1f - (fraction / 32f))),
                                status.getSlot5(),
                                status.getSlot6() / 10f
                        );
                    else if (status.getSlot3() == 1) {
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive())
                                battle.damageA[index].getEffect().setWave(
                                        (int) (status.getSlot4() * (1f - (fraction / 32f))),
                                        status.getSlot5(),
                                        status.getSlot6() / 10f
                                );
                            if (battle.damageB[index].isActive())
                                battle.damageB[index].getEffect().setWave(
                                        (int) (status.getSlot4() * (1f - (fraction / 32f))),
                                        status.getSlot5(),
                                        status.getSlot6() / 10f
                                );
                        }
                    } else if (status.getSlot3() == 0)
                        effectGroup.getEffect().setWave(
                                (int) (status.getSlot4() * (1f - (fraction / 32f))),
                                status.getSlot5(),
                                status.getSlot6() / 10f
                        );
                    if (fraction >= 32f) {
                        GameContext.getInstance().getRenderStage().getSlotByKind(2).spritesA[0].disableWave();
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive())
                                battle.damageA[index].getEffect().disableWave();
                            if (battle.damageB[index].isActive())
                                battle.damageB[index].getEffect().disableWave();
                        }
                        if (status.getSlot3() == 0)
                            effectGroup.getEffect().disableWave();
                        this.resetTrack(slotIndex);
                    }
                } else
                    status.tickWait();
                break;
            }
            case 25: {
                ParticleState particle = ParticleState.of(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (particle.getWait() <= 0) {
                    if (track.stage == 0) {
                        // The amplitude goes linearly from slot2 to slot3 over slot4 frames; it is
                        // divided by 4096 and multiplied by slot5 before use. The effect renderer
                        // must hold an effect.
                        track.values[0] = particle.getSlot2();
                        if (particle.getSlot3() > particle.getSlot2())
                            track.values[1] = (particle.getSlot3() - particle.getSlot2()) / particle.getSlot4();
                        else {
                            track.values[1] = (particle.getSlot2() - particle.getSlot3()) / particle.getSlot4();
                            track.values[1] *= -1;
                        }
                        track.stage++;
                    }
                    track.values[0] += track.values[1];
                    SpriteEffect effect = effectGroup.getEffect();
                    float scale = particle.getSlot5();

                    effect.setWave(
                            (int) ((track.values[0] / 4096f) * scale),
                            particle.getSlot6(),
                            particle.getSlot7() / 10f
                    );
                    particle.decrementSlot4();
                    if (particle.getSlot4() <= 0)
                        this.resetTrack(slotIndex);
                } else
                    particle.tickWait();
                break;
            }
            case 26: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);

                if (valueCmd.getWait() <= 0) {
                    this.resetTrack(slotIndex);
                } else
                    valueCmd.tickWait();
                break;
            }
            case 27: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);

                if (valueCmd.getWait() <= 0) {
                    effectGroup.setOffset(
                            Color15.getHighHalf(valueCmd.getValue()), Color15.getLowHalf(valueCmd.getValue())
                    );
                    this.resetTrack(slotIndex);
                } else
                    valueCmd.tickWait();
                break;
            }
            case 28: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);

                if (valueCmd.getWait() <= 0) {
                    // Uses the unit's anchor 1, doubled, plus the offset halves. Then layer 1's
                    // low two bits are set to 1, and for a party unit, members after it get flag
                    // bit 1 and the others bit 2.
                    int x = battle.computeX(effectSlots[slotIndex].slot, 1) * 2;
                    int y = battle.computeY(effectSlots[slotIndex].slot, 1) * 2;
                    x += Color15.getHighHalf(valueCmd.getValue());
                    y += Color15.getLowHalf(valueCmd.getValue());

                    effectGroup.setOffset(x, y);
                    blendLayers[1].count = blendLayers[1].count & 0xfffc;
                    blendLayers[1].count = blendLayers[1].count | 1;

                    if (effectSlots[slotIndex].slot < 4) {
                        for (int index = 0; index < 4; index++) {
                            int flags = spriteSet.getSprite(index).getFlags() & ~3;
                            int flagsNext = (index > effectSlots[slotIndex].slot) ? flags | 1 : flags | 2;

                            spriteSet.getSprite(index).setFlags(flagsNext);
                        }
                    }
                    this.resetTrack(slotIndex);
                } else
                    valueCmd.tickWait();
                break;
            }
            case 29: {
                updateTask(slotIndex);
                break;
            }
            case 30: {
                updateVolume(slotIndex);
                break;
            }
            case 31: {
                stepLinearEffect(slotIndex);
                break;
            }
            case 32: {
                stepCurveEffect(slotIndex);
                break;
            }
            case 33: {
                stepLineEffect(slotIndex);
                break;
            }
            case 34: {
                stepBounceEffect(slotIndex);
                break;
            }
            case 35: {
                advanceSlot(slotIndex);
                break;
            }
            case 36: {
                stepScroll(slotIndex);
                break;
            }
            case 37: {
                updateSlot(slotIndex, false);
                break;
            }
            case 38: {
                stepLine(slotIndex);
                break;
            }
            case 39: {
                stepFlash(slotIndex);
                break;
            }
            case 40: {
                stepZoom(slotIndex);
                break;
            }
            case 41: {
                animatePalette(slotIndex);
                break;
            }
            case 42: {
                stepPalette(slotIndex);
                break;
            }
            case 43: {
                stepAttackSlot(slotIndex);
                break;
            }
            case 44: {
                stepEffectSlot(slotIndex);
                break;
            }
            case 45: {
                spawnSprite(slotIndex);
                break;
            }
            case 46: {
                removeSprite(slotIndex);
                break;
            }
            case 47: {
                resetColor(slotIndex);
                break;
            }
            case 48: {
                resetGlow(slotIndex);
                break;
            }
            case 49: {
                interpolateMove(slotIndex);
                break;
            }
            case 50: {
                setMasterVolume(slotIndex);
                break;
            }
            case 51: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);

                if (valueCmd.getWait() <= 0) {
                    GameContext.getInstance().flush();
                    resetTrack(slotIndex);
                } else
                    valueCmd.tickWait();
                break;
            }
            case 52: {
                fadeScreen(slotIndex);
                break;
            }
            case 53: {
                setSpriteScale(slotIndex);
                break;
            }
            case 54: {
                refreshScene(slotIndex);
                break;
            }
            case 55: {
                updateSlot(slotIndex, true);
                break;
            }
            default: {
                break;
            }
        }
    }

/*
 * Runs the timed commands of battle effect scripts. Each command slot waits out its delay,
 * then animates widget scales, music, screen overlays, effect sprites, palettes or actor movement,
 * and clears itself when it is done.
 */

    /**
     * Clears one command slot, or every slot when the index is negative.
     *
     * @param indexA slot index, or a negative value to clear all slots
     */
    private void resetTrack(int indexA) {
        // A cleared track gets the current column as its unit and no script, and its values 0 to 9
        // are zeroed. The full reset also sets actorCount and dataSize to 0, so the next load
        // starts at track 0.
        if (indexA >= 0) {
            effectSlots[indexA].stage = 0;
            effectSlots[indexA].actorIndex = column;
            effectSlots[indexA].setActor(column);
            effectSlots[indexA].clearStep();
            effectSlots[indexA].setScript(null);
            for (short i = 0; i < 10; i++) {
                effectSlots[indexA].values[i] = 0;
            }
        } else {
            dataSize = 0;
            actorCount = 0;
            for (int i = 0; i < 255; i++) {
                effectSlots[i].stage = 0;
                effectSlots[i].actorIndex = column;
                effectSlots[i].setActor(column);
                effectSlots[i].clearStep();
                effectSlots[i].setScript(null);
                for (short j = 0; j < 10; j++) {
                    effectSlots[i].values[j] = 0;
                }
            }
        }
    }

    /**
     * Returns the curve table with the given index.
     *
     * @param index Curve table index (0-32)
     * @return Curve table data, or null if invalid index
     */
    private static int[] getCurveTable(int index) {
        switch (index) {
        case 0:
            return curve0;
        case 1:
            return curve1;
        case 2:
            return curve2;
        case 3:
            return curve3;
        case 4:
            return curve4;
        case 5:
            return curve5;
        case 6:
            return curve6;
        case 7:
            return curve7;
        case 8:
            return curve8;
        case 9:
            return curve9;
        case 10:
            return curve10;
        case 11:
            return curve11;
        case 12:
            return curve12;
        case 13:
            return curve13;
        case 14:
            return curve14;
        case 15:
            return curve15;
        case 16:
            return curve16;
        case 17:
            return curve17;
        case 18:
            return curve18;
        case 19:
            return curve19;
        case 20:
            return curve20;
        case 21:
            return curve21;
        case 22:
            return curve22;
        case 23:
            return curve23;
        case 24:
            return curve24;
        case 25:
            return curve25;
        case 26:
            return curve26;
        case 27:
            return curve27;
        case 28:
            return curve28;
        case 29:
            return curve29;
        case 30:
            return curve30;
        case 31:
            return curve31;
        case 32:
            return curve32;
        default:
            return null;
        }
    }

    /**
     * Ramps a level from 0 up to 1 over the command's duration and applies it to the music
     * (mode 0), the party and status widgets (1), the status widgets only (8), the damage
     * displays (2), the active slot's actor (6) or all of them (5). Once the ramp is complete
     * the targets are restored and the slot is cleared.
     *
     * @param indexA Effect slot index
     */
    private void updateVolume(int indexA) {
        SlotView command = SlotView.bind(effectSlots[indexA].script);
        ActiveCommand cmd = effectSlots[indexA];
        if (command.getRemaining() > 0) {
            command.tick();
        } else {
            if (cmd.stage == 0) {
                // 8192 / slot3 per tick in 8.8, so level reaches 32 after slot3 ticks. Example:
                // slot3 of 16 adds 512, giving level 2 after one tick and 32 after sixteen.
                cmd.values[1] = 8192 / command.getSlot3();
                cmd.stage++;
            }
            cmd.values[0] += cmd.values[1];
            int level = (cmd.values[0] >> 8);
            level = (short)level;
            if (command.getSlot2() == 0) {
                GameContext.current().audio().music().setVolume((level)/32.0f);
            }
            else if (command.getSlot2() == 1) {
                float scale;
                scale = (float)level;
                scale /= 32.0f;
                for (int i = 0; i < 4; i++) {
                    // Units with flag bit 2 scale in both axes; the others scale only in x.
                    if ((battle.getUnit(i).flags & 2) != 0) {
                        battle.getPartyWidget(i).getTransform().setScaleX(scale);
                        battle.getPartyWidget(i).getTransform().setScaleY(scale);
                    }
                    else {
                        battle.getPartyWidget(i).getTransform().setScaleX(scale);
                    }
                    battle.getStatusWidget(i).getTransform().setScaleX(scale);
                }
            }
            else if (command.getSlot2() == 8) {
                float scale;
                scale = (float)level;
                scale /= 32.0f;
                for (int i = 0; i < 4; i++) {
                    battle.getStatusWidget(i).getTransform().setScaleX(scale);
                }
            }
            else if (command.getSlot2() == 2) {
                float scale;
                scale = (float)level;
                scale /= 32.0f;
                for (int i = 0; i < 9; i++) {
                    if (battle.damageA[i].isActive()) {
                        battle.damageA[i].getSprite().setScaleX(scale);
                    }
                    if (battle.damageB[i].isActive()) {
                        battle.damageB[i].getSprite().setScaleX(scale);
                    }
                }
            }
            else if (command.getSlot2() == 6) {
                float scale;
                scale = (float)level;
                scale /= 32.0f;
                if (effectSlots[activeSlot].actorIndex < 4) {
                    if ((battle.getUnit(effectSlots[activeSlot].actorIndex).flags & 2) != 0) {
                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleX(scale);
                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleY(scale);
                    }
                    else {
                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleX(scale);
                    }
                    battle.getStatusWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleX(scale);
                }
                else {
                    short enemyIndex;
                    enemyIndex = (short)(effectSlots[activeSlot].actorIndex - 4);
                    if (battle.damageA[enemyIndex].isActive()) {
                        battle.damageA[enemyIndex].getSprite().setScaleX(scale);
                    }
                    if (battle.damageB[enemyIndex].isActive()) {
                        battle.damageB[enemyIndex].getSprite().setScaleX(scale);
                    }
                }
            }
            else if (command.getSlot2() == 5) {
                float scale;
                scale = (float)level;
                scale /= 32.0f;
                GameContext.current().audio().music().setVolume((scale));
                for (int i = 0; i < 4; i++) {
                        if ((battle.getUnit(i).flags & 2) != 0) {
                                battle.getPartyWidget(i).getTransform().setScaleX(scale);
                                battle.getPartyWidget(i).getTransform().setScaleY(scale);
                        }
                        else {
                                battle.getPartyWidget(i).getTransform().setScaleX(scale);
                        }
                        battle.getStatusWidget(i).getTransform().setScaleX(scale);
                }
                for (int i = 0; i < 9; i++) {
                        if (battle.damageA[i].isActive()) {
                                battle.damageA[i].getSprite().setScaleX(scale);
                        }
                        if (battle.damageB[i].isActive()) {
                                battle.damageB[i].getSprite().setScaleX(scale);
                        }
                }
            }
            // At full level the tint scales return to 128 and the targets to scale 1; mode 8 has
            // no restore step.
            if (level >= 32) {
                scaleX = 128;
                scaleZ = 128;
                scaleY = 128;
                if (command.getSlot2() == 0) {
                        GameContext.current().audio().music().resume();
                }
                if (command.getSlot2() == 1) {
                        for (int i = 0; i < 4; i++) {
                                if ((battle.getUnit(i).flags & 2) != 0) {
                                        battle.getPartyWidget(i).getTransform().setScaleX(1.0f);
                                        battle.getPartyWidget(i).getTransform().setBaseScale(1.0f);
                                }
                                else {
                                        battle.getPartyWidget(i).getTransform().setScaleX(1.0f);
                                }
                                battle.getStatusWidget(i).getTransform().setScaleX(1.0f);
                        }
                }
                else if (command.getSlot2() == 2) {
                        for (int i = 0; i < 9; i++) {
                                if (battle.damageA[i].isActive()) {
                                        battle.damageA[i].getSprite().setScaleX(1.0f);
                                }
                                if (battle.damageB[i].isActive()) {
                                        battle.damageB[i].getSprite().setScaleX(1.0f);
                                }
                        }
                }
                else if (command.getSlot2() == 6) {
                        if (effectSlots[activeSlot].actorIndex < 4) {
                                if ((battle.getUnit(effectSlots[activeSlot].actorIndex).flags & 2) != 0) {
                                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleX(1.0f);
                                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleY(1.0f);
                                }
                                else {
                                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleX(1.0f);
                                }
                                battle.getStatusWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleX(1.0f);
                        }
                        else {
                                short enemyIndex;
                                enemyIndex = (short)(effectSlots[activeSlot].actorIndex - 4);
                                if (battle.damageA[enemyIndex].isActive()) {
                                        battle.damageA[enemyIndex].getSprite().setScaleX(1.0f);
                                }
                                if (battle.damageB[enemyIndex].isActive()) {
                                        battle.damageB[enemyIndex].getSprite().setScaleX(1.0f);
                                }
                        }
                }
                else if (command.getSlot2() == 5) {
                        GameContext.current().audio().music().resume();
                        for (int i = 0; i < 4; i++) {
                                if ((battle.getUnit(i).flags & 2) != 0) {
                                        battle.getPartyWidget(i).getTransform().setScaleX(1.0f);
                                        battle.getPartyWidget(i).getTransform().setBaseScale(1.0f);
                                }
                                else {
                                        battle.getPartyWidget(i).getTransform().setScaleX(1.0f);
                                }
                                battle.getStatusWidget(i).getTransform().setScaleX(1.0f);
                        }
                        for (int i = 0; i < 9; i++) {
                                if (battle.damageA[i].isActive()) {
                                        battle.damageA[i].getSprite().setScaleX(1.0f);
                                }
                                if (battle.damageB[i].isActive()) {
                                        battle.damageB[i].getSprite().setScaleX(1.0f);
                                }
                        }
                }
                resetTrack(indexA);
            }

        }
    }

    /**
     * After the delay, stops the music (mode 0) and/or resets the scales of the party and
     * status widgets (1), the damage displays (2), the active slot's actor (6) or all of
     * them (5), then clears the slot.
     *
     * @param indexA Effect slot index
     */
    private void resetColor(int indexA) {
        Animator command = Animator.bind(effectSlots[indexA].script);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            if (command.getSlot2() == 0) {
                GameContext.current().audio().music().stop();
            }
            else if (command.getSlot2() == 1) {
                for (int i = 0; i < 4; i++) {
                        battle.getPartyWidget(i).getTransform().resetScale();
                        battle.getStatusWidget(i).getTransform().resetScale();
                }
            }
            else if (command.getSlot2() == 2) {
                for (int i = 0; i < 9; i++) {
                        if (battle.damageA[i].isActive()) {
                                battle.damageA[i].getSprite().resetScale();
                        }
                        if (battle.damageB[i].isActive()) {
                                battle.damageB[i].getSprite().resetScale();
                        }
                }
            }
            else if (command.getSlot2() == 6) {
                if (effectSlots[activeSlot].actorIndex < 4) {
                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().resetScale();
                        battle.getStatusWidget(effectSlots[activeSlot].actorIndex).getTransform().resetScale();
                }
                else {
                        short enemyIndex;
                        enemyIndex = (short)(effectSlots[activeSlot].actorIndex - 4);
                        if (battle.damageA[enemyIndex].isActive()) {
                                battle.damageA[enemyIndex].getSprite().resetScale();
                        }
                        if (battle.damageB[enemyIndex].isActive()) {
                                battle.damageB[enemyIndex].getSprite().resetScale();
                        }
                }
            }
            else if (command.getSlot2() == 5) {
                GameContext.current().audio().music().stop();
                for (int i = 0; i < 4; i++) {
                        battle.getPartyWidget(i).getTransform().resetScale();
                        battle.getStatusWidget(i).getTransform().resetScale();
                }
                for (int i = 0; i < 9; i++) {
                        if (battle.damageA[i].isActive()) {
                                battle.damageA[i].getSprite().resetScale();
                        }
                        if (battle.damageB[i].isActive()) {
                                battle.damageB[i].getSprite().resetScale();
                        }
                }
            }
            resetTrack(indexA);
        }
    }

    /**
     * After the delay, pauses the music (mode 0) and/or clears the scales of the party and
     * status widgets (1), the damage displays (2), the active slot's actor (6) or all of
     * them (5), then clears the slot.
     *
     * @param indexA Effect slot index
     */
    private void resetGlow(int indexA) {
        Animator command = Animator.bind(effectSlots[indexA].script);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            if (command.getSlot2() == 0) {
                GameContext.current().audio().music().pause();
            }
            else if (command.getSlot2() == 1) {
                for (int i = 0; i < 4; i++) {
                        battle.getPartyWidget(i).getTransform().clearScale();
                        battle.getStatusWidget(i).getTransform().clearScale();
                }
            }
            else if (command.getSlot2() == 2) {
                for (int i = 0; i < 9; i++) {
                        if (battle.damageA[i].isActive()) {
                                battle.damageA[i].getSprite().clearScale();
                        }
                        if (battle.damageB[i].isActive()) {
                                battle.damageB[i].getSprite().clearScale();
                        }
                }
            }
            else if (command.getSlot2() == 6) {
                if (effectSlots[activeSlot].actorIndex < 4) {
                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().clearScale();
                        battle.getStatusWidget(effectSlots[activeSlot].actorIndex).getTransform().clearScale();
                }
                else {
                        short enemyIndex;
                        enemyIndex = (short)(effectSlots[activeSlot].actorIndex - 4);
                        if (battle.damageA[enemyIndex].isActive()) {
                                battle.damageA[enemyIndex].getSprite().clearScale();
                        }
                        if (battle.damageB[enemyIndex].isActive()) {
                                battle.damageB[enemyIndex].getSprite().clearScale();
                        }
                }
            }
            else if (command.getSlot2() == 5) {
                GameContext.current().audio().music().pause();
                for (int i = 0; i < 4; i++) {
                        battle.getPartyWidget(i).getTransform().clearScale();
                        battle.getStatusWidget(i).getTransform().clearScale();
                }
                for (int i = 0; i < 9; i++) {
                        if (battle.damageA[i].isActive()) {
                                battle.damageA[i].getSprite().clearScale();
                        }
                        if (battle.damageB[i].isActive()) {
                                battle.damageB[i].getSprite().clearScale();
                        }
                }
            }
            resetTrack(indexA);
        }
    }

    /**
     * Each frame after the delay, inverts the palette entries (from the second on) of the
     * actor's first track and rebuilds its model, until the ramp over the command's
     * duration is complete.
     *
     * @param indexA Effect slot index
     */
    private void animatePalette(int indexA) {
        ScrollState command = ScrollState.obtain(effectSlots[indexA].script);
        ActiveCommand slot = effectSlots[indexA];
        if (command.getRemaining() > 0) {
                command.tick();
        }
        else {
                // Uses the same 8192 / length ramp as command 19. The palette of the actor's first
                // track is inverted on each call until level 32.
                if (slot.stage == 0) {
                        slot.values[0] = 0;
                        slot.values[1] = 8192;
                        if (command.getLength() > 0) {
                            slot.values[1] = slot.values[1]/command.getLength();
                        }
                        slot.stage++;
                }
                slot.values[0] += slot.values[1];
                int level;
                level = (slot.values[0] >> 8);
                level = (short)level;
            EffectTimelineNode node;
            node = findActorSlot(command.getFrame());
            Rect[] pal;
            if (node != null) {
                ByteCursor cur;
                cur = node.timeline.getTrack(0).getData(0);
                int cnt;
                cnt = node.timeline.getTrack(0).getColorMapLength();
                pal = EndingScene.loadPalette(cur, cnt);
                // Entry 0 is left alone. In every other entry, left, top and right are each
                // replaced by 255 minus their value.
                for (int i = 1; i < cnt; i++) {
                    pal[i].left = 255 - pal[i].left;
                    pal[i].top = 255 - pal[i].top;
                    pal[i].right = 255 - pal[i].right;
                }
                ModelComponent model;
                model = ResourceCache.peekInstance().update(node.timeline.getTrack(0));
                node.timeline.getTrack(0).setHandle(model);
            }
            if (level >= 32) {
                resetTrack(indexA);
            }
        }
    }

    /**
     * After the delay, adds an effect to the battle, places, scales and rotates it, binds it
     * to the highest free sprite slot and starts it, then clears the command slot.
     *
     * @param indexA Effect slot index
     */
    private void spawnSprite(int indexA) {
        ScanState command = ScanState.wrap(effectSlots[indexA].script);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            // Position values are divided by 10. The sprite slot is the highest one whose handle
            // is 255; if none is free, the model stays unbound.
            battle.effectBank.addEffect(command.getSlot8(),command.getSlot2(),command.getSlot3());
            EffectTimer handle;
            handle = battle.effectBank.getEffect(command.getSlot8());
            handle.transform.setPosition(((command.getSlot4())/10.0f), (command.getSlot5()/10.0f), (command.getSlot6()/10.0f));
            handle.transform.setScale(command.getSlot9());
            handle.transform.setRotation(command.getSlot7());
            handle.transform.apply();
            for (int i = 127; i >= 0; i--) {
                if (slots[i].handle == 255) {
                    handle.index = i;
                    slots[i].handle = (short)spriteSet.addBlankSprite(2);
                    slots[i].setSprite(slots[i].handle);
                    slots[i].active = 1;
                    slots[i].setState(slots[i].active);
                    slots[i].level = 128;
                    slots[i].mode = 2;
                    slots[i].timer = 0;
                    playEffectSound((short)i, (short)2);
                    spriteSet.getSprite(slots[i].handle).attach(handle);
                    spriteSet.getSprite(slots[i].handle).start();
                    activeSlot2 = (short)i;
                    break;
                }
            }
            resetTrack(indexA);
        }
    }

    /**
     * Removes a sprite effect from the battle: stops and resets its sprite, unlinks it,
     * marks its sprite slot inactive and removes the effect.
     *
     * @param indexA Effect slot index
     */
    private void removeSprite(int indexA) {
        TargetStatsView command = TargetStatsView.obtain(effectSlots[indexA].script);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            // The model's index must name the slot that spawnSprite bound it to.
            EffectTimer handle = battle.effectBank.getEffect(command.getEffectIndex());
            spriteSet.getSprite(slots[handle.index].handle).stop();
            spriteSet.getSprite(slots[handle.index].handle).reset();
            spriteSet.getSprite(slots[handle.index].handle).setFrame(0);
            spriteSet.getSprite(slots[handle.index].handle).setLink((Linkable)null);
            spriteSet.getSprite(slots[handle.index].handle).getState().timer = 0;
            slots[handle.index].active = 0;
            slots[handle.index].setState(slots[handle.index].active);
            handle.transform.reset();
            handle.transform.commit();
            battle.effectBank.removeEffect(command.getEffectIndex());
            resetTrack(indexA);
        }
    }

    /**
     * Ramps the alpha of the three effect renderers from the start level to the target
     * level over the command's duration, clamped to 0-255.
     *
     * @param indexA Effect slot index
     */
    private void interpolateMove(int indexA) {
        LoopState command = LoopState.obtain(effectSlots[indexA].script);
        ActiveCommand slot = effectSlots[indexA];
        if (command.getRemaining() > 0) {
                command.tick();
        }
        else {
                // A total of 3 ends the track at once. Otherwise the level starts at index << 8
                // and moves to end over limit frames; with limit 0 it jumps straight to end. The
                // alpha is the level divided by 16, clamped to 0-255, so an index of 8 gives 128.
                if (slot.stage == 0) {
                        if (command.getTotal() == 3) {
                                resetTrack(indexA);
                                return;
                        }
                        if (command.getLimit() != 0) {
                                if (command.getEnd() >= command.getIndex()) {
                                        slot.values[1] = ((command.getEnd() - command.getIndex()) << 8) / command.getLimit();
                                }
                                else {
                                        slot.values[1] = ((command.getIndex() - command.getEnd()) << 8) / command.getLimit();
                                        slot.values[1] *= -1;
                                }
                        }
                        slot.values[0] = (command.getIndex()) << 8;
                        if (command.getLimit() == 0) {
                                slot.values[0] = (command.getEnd()) << 8;
                                slot.values[1] = 0;
                        }
                        slot.stage++;
                }
                slot.values[0] += slot.values[1];
                slot.values[2] = slot.values[0] / 16;
                if (slot.values[2] < 0) {
                        slot.values[2] = 0;
                }
                if (slot.values[2] > 255) {
                        slot.values[2] = 255;
                }
                if (effectGroup.isActive()) {
                        effectGroup.getEffect().setAlphaLevel((slot.values[2]));
                        effectGroup.setAlpha(slot.values[2]);
                }
                if (flashGroup.isActive()) {
                        flashGroup.getEffect().setAlphaLevel((slot.values[2]));
                        flashGroup.setAlpha(slot.values[2]);
                }
                if (flashGroupAlt.isActive()) {
                        flashGroupAlt.getEffect().setAlphaLevel((slot.values[2]));
                        flashGroupAlt.setAlpha(slot.values[2]);
                }
                command.decrementLimit();
                if (command.getLimit() <= 0) {
                        resetTrack(indexA);
                }
        }
    }

    /**
     * Sets the master volume to the command's percentage, or to 0.55 when it is zero.
     */
    private void setMasterVolume(int proc) {
        Animator command = Animator.bind(effectSlots[proc].script);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            // 0 selects 0.55; any other value is a percentage, so 80 gives 0.8.
            if (command.getSlot2() == 0)
            {
                GameContext.current().setMasterVolume(0.55f);
            }
            else
            {
                float percent;
                percent = (float)command.getSlot2();
                GameContext.current().setMasterVolume(percent/100.0f);
            }
            resetTrack(proc);
        }
    }

    /**
     * Shows a colored screen overlay for the command's duration. On the first frame any
     * overlay still shown is removed, the overlay is registered again, colored and set to
     * fade in (mode 0) or out over the given step count; when the duration has passed the
     * overlay is removed and the slot is cleared.
     *
     * @param indexA Effect slot index
     */
    private void fadeScreen(int indexA) {
        ColorCommand command = ColorCommand.obtain(effectSlots[indexA].script);
        ActiveCommand slot = effectSlots[indexA];
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            TaskManager tasks;
            tasks = GameContext.current().tasks();
            // On the first call, any overlay still registered is removed before it is registered
            // again. values[0] then counts calls, and the overlay is removed on the call that
            // reaches the duration.
            if (slot.stage == 0) {
                slot.values[1] = 8192 / command.getStep();
                if (ambientLight.isActive()) {
                        tasks.removeTaskFromGroup(20,ambientLight.getPrimaryId());
                        tasks.removePending(ambientLight.getSecondaryId());
                        ambientLight.clear();
                }
                tasks.addTaskToGroup(20, ambientLight.getPrimaryId());
                tasks.addPending(ambientLight.getSecondaryId());
                ambientLight.setColor((command.getRed() / 255.0f), (command.getGreen() / 255.0f), (command.getBlue() / 255.0f));
                if (command.getMode() == 0) {
                        ambientLight.setAlphaStart(command.getStep());
                }
                else {
                        ambientLight.setAlpha(command.getStep());
                }
                slot.values[0] = 0;
                slot.stage++;
            }
            slot.values[0]++;
            if (slot.values[0] >= command.getDuration()) {
                tasks.removeTaskFromGroup(20,ambientLight.getPrimaryId());
                tasks.removePending(ambientLight.getSecondaryId());
                ambientLight.clear();
                resetTrack(indexA);
            }
        }
    }

    /**
     * Sets the actor's animation speed to the command's percentage.
     */
    private void setSpriteScale(int indexA) {
        AdjustState command = AdjustState.wrap(effectSlots[indexA].script);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            EffectTimelineNode node;
            float speed;
            // The node must exist; a value of 100 gives speed 1.
            node = findActorSlot(command.getSlot2());
            speed = command.getSlot3();
            node.timeline.setSpeed(speed / 100.0f);
            resetTrack(indexA);
        }
    }

    private void refreshScene(int indexA) {
        Animator command = Animator.bind(effectSlots[indexA].script);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            // After the countdown, applies the battle's pending colours and ends.
            battle.applyPendingColors();
            resetTrack(indexA);
        }
    }

    /**
     * Moves an actor through a three-phase motion over 92 frames. values[0] holds the actor,
     * values[1] the angle step and values[2] the frame counter.
     *
     * 1. On the first frame the start position and the rotated arc centre are stored.
     * 2. Frames 0-47: the actor follows a rotated arc around that centre.
     * 3. Frames 48-74: the actor stands at its start position, offset by 64 units
     *    (party members, index below 4) or -64 units (enemies), with animation 1.
     * 4. Frames 75-91: the actor steps 4 units per frame in the offset's direction,
     *    with animation 2.
     *
     * @param slot Effect slot index
     */
    private void updateEffectType40(int slot) {
        long horizOffset;
        // Units 4 and up take an x offset of -64; the others take +64.
        if (effectSlots[slot].actorIndex >= 4) {
                horizOffset = -64;
        }
        else {
                horizOffset = 64;
        }
        if (effectSlots[slot].values[2] == 0) {
                // The rotation angle is 42 × values[1]; values[7] and values[8] hold its cosine
                // and sine for the rotation matrix.
                effectSlots[slot].values[9] = effectSlots[slot].values[1] * 42;
                Vector2 pos1;
                pos1 = findSpriteById(effectSlots[slot].values[0]);
                effectSlots[slot].values[3] = (int) pos1.posX;
                effectSlots[slot].values[4] = (int) pos1.posY;
                findActorSlot(effectSlots[slot].values[0]).timeline.setOpcode(92);
                effectSlots[slot].values[7] = SineTable.cos(effectSlots[slot].values[9]);
                effectSlots[slot].values[8] = SineTable.sin(effectSlots[slot].values[9]);
                // The arc centre is (48, 0) rotated by that angle. Bit 7 of the result is spread
                // to the upper byte as a sign.
                short b0 = (short) ((effectSlots[slot].values[7] * 48 + effectSlots[slot].values[8] * 0) >> 8);
                short b1 = (short) ((effectSlots[slot].values[7] * 0 - effectSlots[slot].values[8] * 48) >> 8);
                if ((b0 & 0x80) != 0) {
                        b0 = (short)(b0 | 0xFF00);
                }
                if ((b1 & 0x80) != 0) {
                        b1 = (short)(b1 | 0xFF00);
                }
                effectSlots[slot].values[5] = (int) (b0 + effectSlots[slot].values[3] - horizOffset);
                effectSlots[slot].values[6] = (int)(b1 + effectSlots[slot].values[4]);
        }
        short[] b0Out = {0};
        short[] b1Out = {0};
        if ((effectSlots[slot].values[2] < 48)) {
                // A point on an ellipse with radii 48 by 24, at angle 4 × tick + 192 (low byte),
                // rotated by the same matrix.
                SpriteOffsets.computeOffsets(b0Out, b1Out, 0, 0, ((short)(((effectSlots[slot].values[2] << 2) + 0xC0) & 0xFF)), 48, 24);
                short b0PackTemp = (short) ((b0Out[0] * effectSlots[slot].values[7] + b1Out[0] * effectSlots[slot].values[8]) >> 8);
                short b1PackTemp = (short) ((b1Out[0] * effectSlots[slot].values[7] - b0Out[0] * effectSlots[slot].values[8]) >> 8);
                if ((b1PackTemp & 0x80) != 0) {
                        b1PackTemp = (short)(b1PackTemp | 0xFF00);
                }
                if ((b0PackTemp & 0x80) != 0) {
                        b0PackTemp = (short)(b0PackTemp | 0xFF00);
                }
                b0Out[0] = (short)(b0PackTemp + effectSlots[slot].values[5]);
                b1Out[0] = (short)(effectSlots[slot].values[6] + b1PackTemp);
        }
        else if (effectSlots[slot].values[2] < 75) {
            b0Out[0] = (short) (effectSlots[slot].values[3] - horizOffset);
                b1Out[0] = (short) effectSlots[slot].values[4];
                // Set animation
                if (effectSlots[slot].values[2] == 48) {
                            EffectTimelineNode node;
                            node = findActorSlot(effectSlots[slot].values[0]);
                            if (node != null) {
                                    node.timeline.setKeyframe(1, 0);
                                    node.timeline.mode = 1;
                            }
                }
        }
        else if (effectSlots[slot].values[2] < 92) {
                b0Out[0] = (short)(effectSlots[slot].values[3] - horizOffset);
            b1Out[0] = (short) effectSlots[slot].values[4];
            if (horizOffset < 0) {
                effectSlots[slot].values[3] -= 4;
            } else {
                effectSlots[slot].values[3] += 4;
            }
            // Set animation
            if (effectSlots[slot].values[2] == 75) {
                EffectTimelineNode node;
                node = findActorSlot(effectSlots[slot].values[0]);
                if (node != null) {
                    node.timeline.setKeyframe(2, 0);
                    node.timeline.mode = 4;
                }
            }
        }
        moveActor((short) effectSlots[slot].values[0], b0Out[0], b1Out[0]);
        effectSlots[slot].values[2]++;
        if (effectSlots[slot].values[2] >= 92)
            resetTrack(slot);
    }

    private SpriteCache spriteCache = new SpriteCache();

    /**
     * 让单位沿旋转的轨道移动，64 帧后结束该轨道。
     */
    private void updateEffectType21(int slot) {
        // work[5] is the ellipse angle, starting at work[1] and gaining 8 a tick. work[6] and
        // work[7] rotate the ellipse by (slot & 7) × 32, so tracks in neighbouring slots orbit at
        // different tilts. At angles 128 and 0 the sprite link mode switches between 1 and 0.
        if (effectSlots[slot].work[2] == 0) {
            Vector2 pos = getActorPosition(effectSlots[slot].work[0]);
            effectSlots[slot].work[3] = (int) pos.posX;
            effectSlots[slot].work[4] = (int) pos.posY;
            findActorSlot(effectSlots[slot].work[0]).timeline.setLifetime(64);
            effectSlots[slot].work[5] = effectSlots[slot].work[1];
            effectSlots[slot].work[6] = SineTable.cos((short) ((slot & 7) * 32));
            effectSlots[slot].work[7] = SineTable.sin((short) ((slot & 7) * 32));
        }
        short[] col = {0};
        short[] row = {0};
        SpriteOffsets.computeOffsets(col, row, 0, 0, (short) effectSlots[slot].work[5], 48, 20);
        short col2;
        short row2;
        col2 = (short) ((col[0] * effectSlots[slot].work[6] + row[0] * effectSlots[slot].work[7]) >> 8);
        row2 = (short) ((row[0] * effectSlots[slot].work[6] - col[0] * effectSlots[slot].work[7]) >> 8);
        // 低 8 位按有符号字节扩展
        if ((row2 & 0x80) != 0) {
            row2 = (short) (row2 | 0xff00);
        }
        if ((col2 & 0x80) != 0) {
            col2 = (short) (col2 | 0xff00);
        }
        col[0] = (short) (col2 + effectSlots[slot].work[3]);
        row[0] = (short) ((row2) + effectSlots[slot].work[4]);
        moveActor((short) effectSlots[slot].work[0], col[0], row[0]);
        if ((short) effectSlots[slot].work[5] == 128) {
            playEffectSound((short) findActorSlot(effectSlots[slot].work[0]).timeline.getSlot(), (short) 1);
        } else if ((short) effectSlots[slot].work[5] == 0) {
            playEffectSound((short) findActorSlot(effectSlots[slot].work[0]).timeline.getSlot(), (short) 0);
        }
        effectSlots[slot].work[5] += 8;
        effectSlots[slot].work[2]++;
        // Ends on the 64th call, after the angle has gained 512.
        if (effectSlots[slot].work[2] >= 64) {
            resetTrack(slot);
        }
    }

    /**
     * 当前运行的脚本编号。
     *
     * @return 0 表示没有脚本在运行。
     */
    public final int getState() {
        return activeId;
    }

    /**
     * 创建效果时间线节点并为其分配精灵槽。
     *
     * @return 新节点的 ID；效果载入失败时返回 0。
     */
    public final int castSpell(int spell, int source, int slot, int layer, float x, float y, int frame, int alpha, int mode, int blend, int lifetime) {
        BattleSprite placement = new BattleSprite(null, x, y, frame);
        EffectTimelineNode node = new EffectTimelineNode();
        // Spell 8 aims at the kind of the active track's target unit, which later becomes the
        // variant.
        if (spell == 8) {
            targetSlot = battle.getUnit(effectSlots[activeSlot].targetIndex).kind;
        } else {
            targetSlot = -1;
        }
        // Loads the effect set on demand; returns 0 when loading fails or the set is still missing
        // afterwards.
        EffectSlot effectSet = battle.positionA.findSlot(spell);
        if (effectSet == null) {
            if (!battle.positionA.load(source, spell)) {
                return 0;
            }
            effectSet = battle.positionA.findSlot(spell);
            if (effectSet == null) {
                return 0;
            }
        }
        battle.positionA.setMode(1);
        node.kind = 1;
        if (targetSlot >= 0) {
            battle.positionA.setVariant(targetSlot);
            node.timeline.resetScale();
            node.timeline.setScale(0.7F);
        } else {
            battle.positionA.setVariant(slot);
        }
        if (spell == 3) {
            node.timeline.resetScale();
            node.timeline.setScale(0.7F);
        }
        // The palette and each texture of the chosen variant come from the set's chunks; textures
        // are loaded through spriteCache.
        ByteCursor palette = effectSet.chunks.getEntryData(battle.positionA.getIndex());
        node.timeline.setPalette(palette, false);
        for (int i = 0; i < effectSet.chunks.getEntryOffset(battle.positionA.getIndex()); i++) {
            ByteCursor texture = effectSet.chunks.getRecord(effectSet.chunks.getSubOffset(battle.positionA.getIndex(), i));
            int textureId = effectSet.chunks.getSubOffset(battle.positionA.getIndex(), i);
            effectSet.chunks.getRecordSize(effectSet.chunks.getSubOffset(battle.positionA.getIndex(), i));
            ActionHandle entry = spriteCache.load(texture, spell, source, textureId);
            node.timeline.setTexture(i, entry.texture);
        }
        // layer is the position mode for applyOffset, and x and y are the offset in halved
        // coordinates.
        applyPlacement(placement, layer);
        // Unless bit 30 is set, bits 28 and 29 choose the mirroring: both bits flip x and y, bit
        // 28 alone flips x, and bit 29 alone flips y.
        if ((placement.frameIndex & 0x40000000) != 0x40000000) {
            if ((placement.frameIndex & 0x30000000) == 0x30000000) {
                node.timeline.setFlip(-1.0F, -1.0F);
            } else if ((placement.frameIndex & 0x10000000) == 0x10000000) {
                node.timeline.setFlip(-1.0F, 1.0F);
            } else if ((placement.frameIndex & 0x20000000) == 0x20000000) {
                node.timeline.setFlip(1.0F, -1.0F);
            }
        }
        // 转换到以屏幕中心为原点的坐标
        placement.posX = placement.posX * 2.0F - 240.0F;
        placement.posY = placement.posY * 2.0F - 160.0F;
        node.timeline.setPosition(placement.posX, placement.posY);
        node.timeline.setAlpha(alpha, 0.0F);
        // mode carries the blend mode in its high half and the fade level in its low half.
        node.timeline.setBlendMode(blendModeOf(mode));
        int fade = fadeLevelOf(mode);
        if (fade == 0 && node.timeline.getBlendMode() != 2) {
            node.timeline.setFadeSpeed(0.0F);
        } else {
            node.timeline.setFadeSpeed(0.0F);
            node.timeline.setFadeTarget(fade);
        }
        if (lifetime > 0) {
            node.timeline.setLifetime(lifetime);
        } else {
            node.timeline.setLifetime(0);
        }
        node.timeline.begin();
        node.timeline.addFlag(9);
        // Blend values 4, 5 and 6 add flag 11, 2 or 21 and then link with mode 2, 0 or 0.
        if (blend == 4) {
            node.timeline.addFlag(11);
            blend = 2;
        } else if (blend == 5) {
            node.timeline.addFlag(2);
            blend = 0;
        } else if (blend == 6) {
            node.timeline.addFlag(21);
            blend = 0;
        }
        node.timeline.setState(0);
        if (source == 27 && spell == 185 && slot == 1) {
            node.timeline.markSpecial();
        }
        // 新节点取链表中最大 ID 加一，并追加到链表末尾
        int maxId = 0;
        // A handle is one more than the largest in the list, so the first node gets 1 and 0 can
        // signal failure.
        EffectTimelineNode last = battle.positionA.head;
        while (last.next != null) {
            last = last.next;
            if (last.timeline.handle > maxId) {
                maxId = (short) last.timeline.handle;
            }
        }
        maxId++;
        node.timeline.handle = maxId;
        node.prev = last;
        last.next = node;
        // Walks down from 127 and takes the first slot that is either free (spriteId 255), which
        // gets a new blank sprite, or idle (state 0 and depth 64), whose sprite is reset and
        // reused. If all 128 are busy, the node stays in the list unbound.
        int index = 127;
        while (index >= 0) {
            if (slots[index].spriteId == 255) {
                slots[index].spriteId = (short) spriteSet.addBlankSprite(1);
                slots[index].setSprite(slots[index].spriteId);
                slots[index].state = 1;
                slots[index].setState(slots[index].state);
                slots[index].depth = 64;
                slots[index].timer = lifetime;
                slots[index].enabled = 1;
                playEffectSound((short) index, (short) blend);
                node.timeline.setSlot(index);
                spriteSet.get(slots[index].spriteId).bind(node);
                spriteSet.get(slots[index].spriteId).start();
                activeSlot2 = (short) index;
                break;
            }
            if (slots[index].state != 0 || slots[index].depth != 64) {
                index--;
                continue;
            }
            // 复用已停止的槽
            SpriteSlot sprite = spriteSet.get(slots[index].spriteId);
            DrawState drawState = sprite.getDrawState();
            sprite.reset();
            sprite.setFrame(0);
            sprite.setCounter(0);
            sprite.hold();
            sprite.resetPosition();
            sprite.clearScale();
            sprite.clearRotation();
            sprite.setColor(0);
            sprite.setLoop(1);
            drawState.source = null;
            drawState.x = sprite.getX();
            drawState.y = sprite.getY();
            drawState.timer = 0;
            drawState.frame = 0;
            drawState.step = 0;
            drawState.active = 1;
            slots[index].state = 1;
            slots[index].setState(slots[index].state);
            playEffectSound((short) index, (short) blend);
            slots[index].timer = lifetime;
            slots[index].enabled = 1;
            node.timeline.setSlot(index);
            spriteSet.get(slots[index].spriteId).bind(node);
            spriteSet.get(slots[index].spriteId).start();
            activeSlot2 = (short) index;
            break;
        }
        // The renderable is queued for drawing even when no slot was found.
        GameContext.getInstance().addDrawCommand(node.timeline.getRenderable());
        return node.timeline.handle;
    }

    /**
     * 通过 ID 查找活动效果节点。
     *
     * <p>遍历活动链表，返回时间线 ID 等于指定值的第一个节点。
     *
     * @param id 时间线 ID。
     * @return 匹配的节点，未找到则 null。
     */
    public final EffectTimelineNode findActorSlot(int id) {
        EffectTimelineNode node;
        // Includes the list head in the search, unlike moveActor.
        for (node = battle.positionA.head; node != null; node = node.next) {
            if (node.timeline.handle == id) {
                return node;
            }
        }
        node = null;
        return node;
    }

    /**
     * 释放单位的精灵及其关联对象。
     *
     * @param slot 单位索引。
     */
    public final void releaseSlot(short slot) {
        // A negative baseTimers entry means nothing is held, so repeated calls do nothing.
        if (battle.baseTimers[slot] >= 0) {
            spriteSet.release(battle.baseTimers[slot], 1);
            if (battle.actorSlots[slot] != null) {
                battle.actorSlots[slot].dispose();
                battle.actorSlots[slot] = null;
            }
            battle.baseTimers[slot] = -1;
        }
    }

    /**
     * 启动效果脚本。
     *
     * <p>重置计数器、精灵槽数组和混合层缓冲区，并载入脚本。
     *
     * @param id 脚本编号。
     * @param actor 单位索引。
     * @param col 目标索引。
     * @param formationId 脚本表组编号。
     * @return true 如果启动成功；已有脚本运行时返回 false。
     */
    public final boolean beginScript(int id, short actor, short col, int formationId) {
        if (activeId == 0) {
            activeId = id;
            actorIndex = actor;
            column = col;
            formation = formationId;
            roundCount = 0;
            frameCounter = 0;
            activeCount = 0;
            lastIndex = -1;
            baseOffset = 0;
            counterB = 0;
            counterC = 0;
            // Every sprite slot is marked free and idle.
            for (int i = 0; i < 128; i++) {
                slots[i].spriteId = 255;
                slots[i].setSprite(slots[i].spriteId);
                slots[i].flags = 0;
                slots[i].timer = 0;
                slots[i].phase = 0;
                slots[i].rate = 128;
                slots[i].state = 0;
                slots[i].setState(slots[i].state);
                slots[i].depth = 64;
                slots[i].enabled = 0;
            }
            // Blend layer counts start from the layers' current flags, with bit 0x200 added on the
            // main layer and the sub layer's low two bits set to 1.
            blendLayers[0].count = MemoryUtils.mainLayer().getFlags() | 0x200;
            blendLayers[1].count = (MemoryUtils.subLayer().getFlags() & 0xfffc) | 0x1;
            blendLayers[2].count = MemoryUtils.bgLayer().getFlags();
            blendLayers[3].count = MemoryUtils.fgLayer().getFlags();
            blendLayers[5].count = 0;
            blendLayers[4].count = 0;
            blendLayers[6].count = 0;
            blendLayers[7].count = 0;
            resetTrack(-1);
            // The script is not copied here; runScript plays it from step 0.
            script = TableDefinitions.SCRIPTS[formation][activeId].code;
            currentStep = 0;
            activeSlot2 = 255;
            blendDirty = true;
            return true;
        }
        return false;
    }

    /**
     * 刷新缓冲图形队列。
     */
    public final void flushGraphics() {
        graphicPool.execute();
    }

    /**
     * 清空精灵缓存。
     */
    public final void resetEffects() {
        spriteCache.clear();
    }

    /**
     * 记录当前系统时间。
     */
    public final void markStartTime() {
        frameId = System.currentTimeMillis();
    }

    /**
     * 初始化技能动画执行环境。
     *
     * <p>取得精灵管理器，绑定混合层缓冲区，
     * 将缩放重置为 128 并清空图形引用。
     */
    public final void initialize() {
        // Must run before beginScript, because spriteSet and the layer buffers are bound here.
        spriteSet = battle.getWidgetTable();
        activeId = 0;
        graphicPool.rows = blendLayers;
        graphicPool.count = 8;
        blendLayers[0].buffer = MemoryUtils.mainLayer();
        blendLayers[1].buffer = MemoryUtils.subLayer();
        blendLayers[2].buffer = MemoryUtils.bgLayer();
        blendLayers[3].buffer = MemoryUtils.fgLayer();
        blendLayers[4].buffer = MemoryUtils.spriteLayer();
        blendLayers[5].buffer = MemoryUtils.effectLayer();
        blendLayers[6].buffer = MemoryUtils.overlayLayer();
        blendLayers[7].buffer = MemoryUtils.windowLayer();
        scaleZ = scaleX = scaleY = 128;
        currentGraphic = null;
        currentSprite = null;
        mainSprite = null;
        pendingGraphic = null;
    }

    /**
     * 执行效果脚本，直到脚本结束或需要等待下一帧。
     */
    public final void runScript() throws IOException {
        // Returns when the script ends or when a wait is still busy; the next call continues from
        // currentStep.
        while (activeId != 0) {
            // 回收已播放完毕的时间线节点
            if (battle.positionA.getStatus() == 1) {
                EffectTimelineNode node = battle.positionA.head.next;
                battle.positionA.update();
                while (node != null) {
                    // A finished node takes two passes. While its kind is 1 it only stops and
                    // becomes kind 2, the state stepPalette waits for. On the next pass it frees
                    // its sprite slot and is unlinked.
                    if (node.timeline.getStatus() == 1 && node.timeline.getRemaining() <= 0) {
                        if (node.kind == 1) {
                            node.timeline.stopSound();
                            node.timeline.stop();
                            node.kind++;
                            node = node.next;
                            continue;
                        }
                        spriteSet.get(slots[node.timeline.getSlot()].spriteId).reset();
                        spriteSet.get(slots[node.timeline.getSlot()].spriteId).advance();
                        spriteSet.get(slots[node.timeline.getSlot()].spriteId).setLoop(0);
                        spriteSet.get(slots[node.timeline.getSlot()].spriteId).bind((Linkable) null);
                        spriteSet.get(slots[node.timeline.getSlot()].spriteId).getDrawState().active = 0;
                        slots[node.timeline.getSlot()].state = 0;
                        slots[node.timeline.getSlot()].setState(slots[node.timeline.getSlot()].state);
                        node.timeline.stop();
                        node.timeline.stopSound();
                        node.timeline.release();
                        node.timeline.clearFlags();
                        node.timeline.setState(-1);
                        if (node.next != null) {
                            node.prev.next = node.next;
                            node.next.prev = node.prev;
                            node = node.next;
                            continue;
                        }
                        node.prev.next = null;
                        break;
                    }
                    node = node.next;
                }
            }
            // Every model with flag bit 0 set that is not yet finished is finished.
            if (battle.effectBank.getStatus() == 1) {
                for (ModelNode entry = battle.effectBank.getSlots().next; entry != null; entry = entry.next) {
                    if ((entry.model.getFlags() & 1) != 0 && !entry.model.isFinished()) {
                        entry.model.finish();
                    }
                }
            }
            switch (script[currentStep]) {
                // Script end: clears every node and model, frees all sprite slots, restores party
                // sprite links and job animation 154, and resets the blend layers.
                case 0:
                    // 脚本结束：释放所有效果并恢复混合层
                    if (battle.positionA.getStatus() == 1) {
                        battle.positionA.update();
                        battle.positionA.setMode(0);
                        battle.positionA.clear();
                    }
                    if (battle.effectBank.getStatus() == 1) {
                        battle.effectBank.clear();
                        battle.effectBank.reset();
                    }
                    scaleZ = scaleX = scaleY = 128;
                    activeId = 0;
                    spriteCache.clear();
                    battle.clearEffects();
                    for (int i = 0; i < 128; i++) {
                        if (slots[i].spriteId != 255) {
                            spriteSet.release(slots[i].spriteId, 1);
                            slots[i].spriteId = 255;
                            slots[i].setSprite(slots[i].spriteId);
                            slots[i].flags = 0;
                            slots[i].timer = 0;
                            slots[i].phase = 0;
                            slots[i].rate = 128;
                            slots[i].state = 0;
                            slots[i].setState(slots[i].state);
                            slots[i].depth = 64;
                            slots[i].enabled = 0;
                        }
                    }
                    for (int i = 0; i < 4; i++) {
                        if ((battle.getUnit(i).flags & 1) != 0 && battle.getJobWidget(i).isVisible()) {
                            spriteSet.moveSprite(i, battle.baseTimers[i], false);
                        }
                        if ((battle.getUnit(i).flags & 2) != 0) {
                            battle.getPartyWidget(i).getAnimator().play(154);
                        }
                    }
                    blendLayers[1].count = (MemoryUtils.subLayer().getFlags() & 0xfffc) | 0x1;
                    blendLayers[2].count = blendLayers[2].count | 0x202;
                    blendLayers[3].count = blendLayers[3].count | 2;
                    blendLayers[4].count = 255;
                    blendLayers[5].count = 255;
                    blendLayers[6].count = 0;
                    blendLayers[7].count = 0;
                    blendDirty = true;
                    resetDirty();
                    break;
                case 1: {
                    // 等待：推进所有效果，全部结束后才继续脚本
                    activeSlot = 0;
                    // Runs each loaded track's command once; command 7 or waitAndFinish can end
                    // the loop early.
                    while (activeSlot < actorCount) {
                        if (effectSlots[activeSlot].commands != null) {
                            executeCommand(effectSlots[activeSlot].commands[0], activeSlot);
                        }
                        activeSlot++;
                    }
                    roundCount++;
                    frameCounter++;
                    activeCount = 0;
                    for (int i = 0; i < 128; i++) {
                        if (slots[i].spriteId != 255 && slots[i].state != 0) {
                            activeCount++;
                            SpriteSlot sprite = spriteSet.get(slots[i].spriteId);
                            // A rate of 128 is full speed and 0 holds. Other positive rates add
                            // 128 - rate to a phase and hold on overflow. Example: rate 96 adds 32
                            // a frame and holds every fourth frame, three quarters speed.
                            if (slots[i].rate == 0) {
                                sprite.hold();
                            } else if (slots[i].rate != 128) {
                                if (slots[i].rate > 0) {
                                    slots[i].phase += 128 - slots[i].rate;
                                    if (slots[i].phase >= 128) {
                                        slots[i].phase &= 0x7f;
                                        sprite.hold();
                                    } else {
                                        sprite.advance();
                                    }
                                }
                            } else {
                                sprite.advance();
                            }
                            // State 1 ends when the sprite stops playing; states 3 and 4 end when
                            // the timer runs out.
                            switch (slots[i].state) {
                                case 1:
                                    if (!sprite.isPlaying()) {
                                        slots[i].state = 0;
                                        slots[i].setState(slots[i].state);
                                        sprite.advance();
                                        activeCount--;
                                    }
                                    break;
                                case 3:
                                case 4:
                                    if (slots[i].timer == 0) {
                                        slots[i].state = 0;
                                        slots[i].setState(slots[i].state);
                                        sprite.advance();
                                        activeCount--;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (slots[i].timer > 0) {
                                slots[i].timer--;
                            }
                        }
                    }
                    int busy;
                    // The wait ends only when no sprite slot is active, no node follows the list
                    // head and no track holds commands; frameCounter then restarts at 0.
                    if (activeCount > 0) {
                        busy = 1;
                    } else if (battle.positionA.head.next == null) {
                        busy = 0;
                        for (int i = 0; i < actorCount; i++) {
                            if (effectSlots[i].commands != null) {
                                busy = 1;
                                break;
                            }
                        }
                        if (busy == 0) {
                            frameCounter = 0;
                        }
                    } else {
                        busy = 1;
                    }
                    // When the wait is over, every track is cleared and the script moves past the
                    // wait at once; otherwise runScript returns.
                    if (busy == 0) {
                        resetTrack(-1);
                        currentStep += TableDefinitions.COMMAND_SIZES[1] >> 2;
                        continue;
                    }
                    resetDirty();
                    break;
                }
                case 2: {
                    // 条件分支：3 为 else，4 为结束
                    OffsetView view = OffsetView.of(script, currentStep);
                    // When the condition holds, the then-part commands are loaded into tracks up
                    // to 3 (else) or 4 (end), and the else-part is skipped using COMMAND_SIZES;
                    // when it fails, the roles are swapped.
                    currentStep += TableDefinitions.COMMAND_SIZES[2] >> 2;
                    if (checkCondition((short) view.getVariable(), (short) view.getValue())) {
                        while ((script[currentStep] != 4) && (script[currentStep] != 3)) {
                            currentStep += loadSlotData(script, currentStep);
                        }
                        if (script[currentStep] == 3) {
                            currentStep += TableDefinitions.COMMAND_SIZES[4] >> 2;
                            while (script[currentStep] != 4) {
                                currentStep += TableDefinitions.COMMAND_SIZES[script[currentStep]] >> 2;
                            }
                        }
                    } else {
                        while ((script[currentStep] != 4) && (script[currentStep] != 3)) {
                            currentStep += TableDefinitions.COMMAND_SIZES[script[currentStep]] >> 2;
                        }
                        if (script[currentStep] == 3) {
                            currentStep += TableDefinitions.COMMAND_SIZES[4] >> 2;
                            while (script[currentStep] != 4) {
                                currentStep += loadSlotData(script, currentStep);
                            }
                        }
                    }
                    currentStep += TableDefinitions.COMMAND_SIZES[4] >> 2;
                    continue;
                }
                case 5: {
                    // 对每个满足条件的单位重复执行后续指令
                    IndexedStatsView loop = IndexedStatsView.of(script, currentStep);
                    currentStep += TableDefinitions.COMMAND_SIZES[5] >> 2;
                    // Up to nine targets: party members 0 to 3 when column is below 4, otherwise
                    // enemies 4 to 12, each one passing condition word1.
                    short[] ids = new short[9];
                    short counter;
                    if (column < 4) {
                        counter = 0;
                        for (int i = 0; i < 4; i++) {
                            if (checkCondition((short) loop.getWord1(), (short) i)) {
                                ids[counter] = (short) i;
                                counter++;
                            }
                        }
                    } else {
                        counter = 0;
                        for (int i = 4; i < 13; i++) {
                            if (checkCondition((short) loop.getWord1(), (short) i)) {
                                ids[counter] = (short) i;
                                counter++;
                            }
                        }
                        // 按 X 降序、X 相同时按 Y 升序排列
                        for (int i = 0; i < counter - 1; i++) {
                            // Swap sort that puts larger x first and, for equal x, smaller y
                            // first.
                            for (int j = i + 1; j < counter; j++) {
                                short first = ids[i];
                                short firstX = (short) battle.computeX(ids[i], 0);
                                short firstY = (short) battle.computeY(ids[i], 0);
                                short secondX = (short) battle.computeX(ids[j], 0);
                                short secondY = (short) battle.computeY(ids[j], 0);
                                if (firstX < secondX) {
                                    ids[i] = ids[j];
                                    ids[j] = first;
                                } else if (firstX == secondX && firstY > secondY) {
                                    ids[i] = ids[j];
                                    ids[j] = first;
                                }
                            }
                        }
                    }
                    // For each target the next getCount commands are loaded with that target. A
                    // wait command 7 with word2 goes between targets, so they start staggered.
                    for (int i = 0; i < counter; i++) {
                        int step = currentStep;
                        for (int k = 0; k < loop.getCount(); k++) {
                            effectSlots[actorCount].targetIndex = ids[i];
                            effectSlots[actorCount].setActor(ids[i]);
                            step += loadSlotData(script, step);
                        }
                        if (i < counter - 1) {
                            // The two-int array must cover command 7's size from tableOffsets.
                            loadSlotData(new int[]{7, loop.getWord2()}, 0);
                        }
                    }
                    // Steps currentStep past the repeated commands in the script itself.
                    for (int i = 0; i < loop.getCount(); i++) {
                        currentStep += TableDefinitions.COMMAND_SIZES[script[currentStep]] >> 2;
                    }
                    continue;
                }
                default:
                    currentStep += loadSlotData(script, currentStep);
                    continue;
            }
            break;
        }
    }
	

	/** Camera rotation that the battle scene zeroes with the scales (cross-part addition, battle4). */
	public int rotation;
}
