package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectNames;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimelineNode;
import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;
import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.SpriteOffsets;
import com.valvirio.android.finalfantasy.util.math.TrigTable;

// Drives battle effect animations. The motion routines below (orbits, waves, bounces,
// pulses, fades, spins, flights and shrinks) each advance one effect slot per call.
public final class BattleEffect extends ScriptTable implements BufferSizes, Animatable, EffectNames
{
	/**
	 * In each slot, params[0] is the actor id and params[2] the frame counter; a counter of 0
	 * triggers the routine's one-time setup.
	 */
	private BulletTrack[] effectSlots = new BulletTrack[255];
	
	
	/**
	 * Frame numbers at which the next value of waveAmplitudes is applied.
	 */
	private static short[] waveFrames;
	/**
	 * Values applied to the actor at those frames.
	 */
	private static short[] waveAmplitudes;
	
	
	
	
	/**
	 * 
	 * @see params[0] actor id
	 */
	private void circleOrbit(int slot)
	{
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
			float sin = 3*TrigTable.sin(effectSlots[slot].params[6]);
			// The vertical term uses half the angle, giving one vertical swing for every two
			// horizontal ones; amplitudes are 3 horizontally and 2 vertically.
			float cos = 2*TrigTable.cos(effectSlots[slot].params[6]/2);
			short posX = (short)(effectSlots[slot].params[3]+sin);
			short posY = (short)(effectSlots[slot].params[4]-cos);
			
			moveActor((short)effectSlots[slot].params[0],posX,posY);

			// The angle reaches 360 once before dropping back to 0, so it stays within 0..360.
			if(effectSlots[slot].params[6] < 360){
				effectSlots[slot].params[6]++;
			}else{
				effectSlots[slot].params[6]-=360;
			}
		}else{
			if(pS != null){
				effectSlots[slot].params[5] -= 6;
				float tempSize = (float)effectSlots[slot].params[5]/100;
				pS.timeline.setAlpha(tempSize);
			}
		}
		
		// The check sees the value before the increment, so frames 0..85 run; frames 69..85 fade
		// the actor by 0.06 per frame instead of moving it.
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
	private void spiralOrbit(int slot)
	{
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
	private void waveMotion(int slot)
	{
		if(effectSlots[slot].params[2] == 0)
		{
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			Vector2 targetPoint = findSpriteById(effectSlots[slot].params[0]);
			effectSlots[slot].params[3] = (int)targetPoint.posX;
			effectSlots[slot].params[4] = (int)targetPoint.posY;
			// Size is kept in 8.8 fixed point; with a start size of 100 it is 25600, and after ten
			// frames 25600 - 7280 = 18320, which shifts down to 71.
			effectSlots[slot].params[5] = effectSlots[slot].params[1] << 8;
			effectSlots[slot].params[6] = 8192;//32 << 8;
			tempAE.timeline.setDuration(64);
			effectSlots[slot].params[7] = 0;
		}
		
		
		// The second value stays at 32 (8192 >> 8) until frame 36, then drops by 364 per frame
		// while still positive.
		if(effectSlots[slot].params[2] > 35){
			if(effectSlots[slot].params[6] > 0){
				effectSlots[slot].params[6] -= 364;
			}
		}
		effectSlots[slot].params[5] -= 728;

		short[] tempX = new short[1];
		short[] tempY = new short[1];
		SpriteOffsets.computeOffsets(tempX, tempY, (short)effectSlots[slot].params[3], (short)effectSlots[slot].params[4], (short)(effectSlots[slot].params[5] >> 8), (int)(effectSlots[slot].params[6] >> 8));
		moveActor((short)effectSlots[slot].params[0],tempX[0],tempY[0]);
		
		
		//step through the value table at its key frames
		if(effectSlots[slot].params[2] == waveFrames[effectSlots[slot].params[7]]){
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			if(tempAE != null){
				tempAE.timeline.setAlpha((float)waveAmplitudes[effectSlots[slot].params[7]]);
				// The index stops at the last amplitude, so later key frames compare against that
				// final frame; waveFrames must be at least as long as waveAmplitudes. If the actor
				// is missing on a key frame the index does not move.
				if(waveAmplitudes.length-1 > effectSlots[slot].params[7]){
					effectSlots[slot].params[7]++;
				}
			}
		}
		
		
		// The check uses the value before the increment, so frames 0..65 run, 66 calls in all.
		if(effectSlots[slot].params[2]++ > 64)
		{
			resetTrack(slot);
		}
	}

	private static int[] swayOffsetsA;
	private static int[] swayOffsetsB;
	private static short[] pulseLevels;
	/**
	 * 
	 * @see params[0] actor number id
	 */
	private void bounceMotion(int slot)
	{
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
		
		// params[5] runs 1..22 and then wraps to 0, so swayOffsetsA and swayOffsetsB need at least
		// 23 entries; params[6] counts completed 23-frame groups.
		if(effectSlots[slot].params[5] < 22){
			effectSlots[slot].params[5]+=1;
		}else{
			effectSlots[slot].params[5] = 0;
			effectSlots[slot].params[6] += 1;
		}
		if(effectSlots[slot].params[6] == 0 || effectSlots[slot].params[6] == 2){
			effectSlots[slot].params[3] += 0;
			// The vertical offset accumulates into the stored base Y, so the actor drifts by the
			// running sum of the table rather than by one entry.
			effectSlots[slot].params[4] += (int)swayOffsetsA[effectSlots[slot].params[5]]; 
		}else{
			effectSlots[slot].params[3] += 0;
			effectSlots[slot].params[4] += (int)swayOffsetsB[effectSlots[slot].params[5]]; 
		}
		
		short tempX = (short)(effectSlots[slot].params[3]);
		short tempY = (short)(effectSlots[slot].params[4]);

		moveActor((short)effectSlots[slot].params[0],tempX,tempY);
		
		
		EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
		if(effectSlots[slot].params[2] >= 85){
			if(effectSlots[slot].params[2] == 85){
				// Pulses fire at frames 85, 87 and 90 using pulseLevels entries 0, 1 and 2; the
				// index does not advance at 90, so pulseLevels needs at least three entries.
				tempAE.timeline.setAlpha((float)pulseLevels[effectSlots[slot].params[7]]);
				effectSlots[slot].params[7]++;
				tempAE.timeline.blendMode = 2;
			}else if(effectSlots[slot].params[2] == 87){
				tempAE.timeline.setAlpha((float)pulseLevels[effectSlots[slot].params[7]]);
				effectSlots[slot].params[7]++;
				tempAE.timeline.blendMode = 2;
			}else if(effectSlots[slot].params[2] == 90){
				tempAE.timeline.setAlpha((float)pulseLevels[effectSlots[slot].params[7]]);
				tempAE.timeline.blendMode = 2;
			}else if(effectSlots[slot].params[2] == 93){
				tempAE.timeline.setDuration(0);
				// Jumping the counter to 102 lets the end check below see 102 (not above 102) once
				// and reset on the following call, so the effect ends two calls after frame 93
				// rather than running on to 103.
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
	private void pulseScale(int slot)
	{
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
				// Past 200 the size grows by one only on every fourth call, as params[6] counts
				// 0..3.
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
	private void fadeHold(int slot)
	{
		if(effectSlots[slot].params[2] == 0)
		{
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			Vector2 targetPoint = findSpriteById(effectSlots[slot].params[0]);
			effectSlots[slot].params[3] = (int)targetPoint.posX;
			effectSlots[slot].params[4] = (int)targetPoint.posY;
			tempAE.timeline.setDuration(effectSlots[slot].params[1]);
			tempAE.timeline.setScale(1.6f/2);
		}
		
		// Frames 0..28 run; the timeline length in params[1] is set separately.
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
	private void spinBurst(int slot)
	{			
		if(effectSlots[slot].params[2] == 0)
		{
			EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
			Vector2 targetPoint = findSpriteById(effectSlots[slot].params[0]);
			effectSlots[slot].params[3] = (int)targetPoint.posX;
			effectSlots[slot].params[4] = (int)targetPoint.posY;
			// The start angle is staggered by actor id; actor 4 starts at 21.3 * 3 = 63.9, stored
			// as 63.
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
		
		
		// Rotation is stored in 1/64 units and wraps at 14400; it gains 1 here and 4 more below
		// when the actor is found, 5 in all per frame.
		if((int)effectSlots[slot].params[1] < 14400){
			effectSlots[slot].params[1] += 1;
		}else{
			effectSlots[slot].params[1] -= 14400;
		}
		EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
		if(tempAE != null){
			effectSlots[slot].params[1] += 4;
			tempAE.timeline.setRotation((float)(effectSlots[slot].params[1])/64);
			
			// Scale grows from 0.40 by 0.02 per frame and caps at 2.00 after 80 frames.
			if(effectSlots[slot].params[7] < 200){
				effectSlots[slot].params[7] += 2;
			}
			tempAE.timeline.setScale((float)(effectSlots[slot].params[7])/100);
		}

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
	private void flyHorizontal(int slot)
	{	
		EffectTimelineNode tempAE = findActorSlot(effectSlots[slot].params[0]);
		if(tempAE != null){
			// The counter is incremented only here, so it stays at 1; this effect ends when the
			// timeline runs out of frames, not on a frame count.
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
				// Variant 3 starts moving right by 34 and slows by one per frame until it moves
				// left by 34, so the actor flies out and comes back.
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
			// The height is fixed at -12 and ignores the stored base Y.
			tempY = (short)-12;
			
			moveActor((short)effectSlots[slot].params[0],tempX,tempY);
			
			
			if(tempAE.timeline.getRemainingFrames() <= 0){
				resetTrack(slot);			
			}
		}
	}

	
	private void shrinkEffect(int slot)
	{
		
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
			// Alpha drops by 0.07 per frame from 1.0 and holds at 0.09 after 13 steps.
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

}
