/*
 * Plays a scripted cut-scene on 13 animation channels loaded from canal.pck. load starts every
 * channel paused at time zero and resets the script state. advance resumes the channels on its
 * first call, then steps the script in advance2. The script raises the shake strength, starts
 * effect countdowns that pause consumes, and moves every channel by one shared offset. advance
 * returns false once the script ends. release frees the player and clears the package's loader
 * flag.
 */
package com.valvirio.android.finalfantasy.ff1.src.canal.scene;

import com.valvirio.android.finalfantasy.ff1.src.animation2.AnimationPlayer;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.ending.scene.SceneTask;

import java.io.IOException;

import msf.core.ByteCursor;

public final class CanalAnimation extends SceneTask implements BufferSizes
{
	/**
	 * One entry per channel, in channel order: load plays entry i's value on channel i, and the
	 * array length sets the channel count passed to init.
	 */
	private static final Step channels[] =
	{
		new Step((short)13, true),
		new Step((short)12, true),
		new Step((short)11, false),
		new Step((short)10, false),
		new Step((short)9, false),
		new Step((short)8, false),
		new Step((short)7, false),
		new Step((short)6, false),
		new Step((short)5, false),
		new Step((short)4, true),
		new Step((short)3, true),
		new Step((short)2, true),
		new Step((short)0, true)
	};
	
	private AnimationPlayer	animator;
	private int frame;
	/**
	 * Countdowns used by pause: index 0 runs while effectState is 2 and index 1 while it is 4;
	 * each scripted effect refills both.
	 */
	private int[]	counts;
	private int handle;
	private boolean needsInit;

	public CanalAnimation()
	{
		this.animator = null;
		this.counts = new int[2];
		// -1 means no package is open, so release skips closing it.
		this.handle = -1;
	}

	@Override
	public final void release()
	{
		if(this.animator != null)
		{
			this.animator.release();
			this.animator = null;
		}
		
		if(this.handle >= 0)
		{
			GameContext.getInstance().setLoaderFlag(this.handle, false);
		}
	}
	
	@Override
	public final void setStage(int x)
	{
		if(x == 1)
		{
			this.advance();
		}
	}

	@Override
	public final void load() throws IOException
	{
		// Scene 20 begun here is ended in init.
		GameContext.getInstance().hideSprite(20);
		
		/* black background */
		GameContext.getInstance().setClearColor(0xff000000);
		
		/* load animation */
		this.handle = GameContext.getInstance().loadFile(0x03, "canal.pck");
		final int[] length = new int[1];
		final ByteCursor tmp = GameContext.getInstance().loadSlotResource(handle, "canal.ana", length);
		
		this.animator = new AnimationPlayer(tmp, length[0]);
		
		this.animator.init(CanalAnimation.channels.length, 12);
		for(int i=0; i<CanalAnimation.channels.length; i++)
		{
			this.animator.play(i, CanalAnimation.channels[i].value);
			this.animator.seek(i, 0.0f);
			this.animator.rewind(i);
			this.animator.pause(i);
		}
		
		// The script state is reset on every load, so loading again replays from step 0 with zero
		// offsets and no effect running.
		this.needsInit = true;
		this.frame = 0;
		this.tick = 0;
		this.delay = 0;
		this.step = 0;
		this.shake = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.drifting = false;
		this.effectState = 0;
	}

	@Override
	public final void init()
	{
		GameContext.getInstance().moveSpriteX(0x135, 0.0f);
		
		GameContext.getInstance().setSpriteLayer(20);
	}

	/**
	 * Walks one effect a call at a time: state 1 goes to 2, state 2 waits out counts[0], state 3
	 * goes to 4, and state 4 waits out counts[1] before returning to idle 0. With counts 2 and 23
	 * this takes 1+2+1+23=27 calls.
	 */
	@Override
	public final void pause()
	{
		switch(this.effectState)
		{
			case 1:
				this.effectState = 2;
				return;
	
			case 2:
				if(--this.counts[0] > 0)
				{
					return;
				}
	
				this.counts[0] = 0;
				this.effectState = 3;
				return;
	
			case 3:
				this.effectState = 4;
				return;
	
			case 4:
				if(--this.counts[1] > 0)
				{
					return;
				}
	
				this.counts[1] = 0;
				this.effectState = 0;
				return;
		}
	}

	private int tick;
	private int delay;
	private int step;
	private int shake;
	private int offsetX;
	private int offsetY;
	private boolean drifting;
	private int effectState;

	/**
	 * Every fourth call runs the script twice and drops the first result, so n calls advance n +
	 * n/4 frames. Step 18 fires at frame 626, so the 501st call after load is the first to return
	 * false.
	 */
	@Override
	public final boolean advance()
	{
		/* start the channels on the first update */
		if(this.needsInit)
		{
			this.needsInit = false;
			for(int i=0; i<CanalAnimation.channels.length; i++)
			{
				this.animator.resume(i);
			}
		}
		
		this.tick++;
		if((this.tick % 4) == 0)
		{
			this.advance2();
		}

		return this.advance2();
	}
	
	/* scripted sequence: each step waits for the delay to run out; returns false when done */
	private boolean advance2()
	{
		boolean result = true;

		this.frame++;
		this.delay--;
		// Steps fire at frames 1, 26, 51, 76, 126, 176, 226, 251, 271, 276, 301, 326, 351, 376,
		// 401, 426, 501, 576 and 626; each case sets the delay until the next.
		if(this.delay <= 0)
		{
			this.delay = 0;
			switch(this.step)
			{
				case 0:
					this.delay = 25;
					this.step++;
					break;

				case 1:
					// Starting an effect while one is still running restarts it from state 1 with
					// the new counts.
					this.effectState = 1;
					this.counts[0] = 2;
					this.counts[1] = 23;
					this.delay = 25;
					this.step++;
					SoundEffects.playSe(0x135);
					break;

				case 2:
					this.effectState = 1;
					this.counts[0] = 5;
					this.counts[1] = 20;
					this.delay = 25;
					this.step++;
					break;

				case 3:
					this.shake = 1;
					this.delay = 50;
					this.step++;
					break;

				case 4:
					this.shake = 2;
					this.delay = 50;
					this.step++;
					break;

				case 5:
					this.shake = 3;
					this.delay = 50;
					this.step++;
					break;

				case 6:
					this.shake = 4;
					this.delay = 25;
					this.step++;
					break;

				case 7:
					this.effectState = 1;
					this.counts[0] = 5;
					this.counts[1] = 15;
					this.delay = 20;
					this.step++;
					break;

				case 8:
					this.shake = 5;
					this.delay = 5;
					this.step++;
					break;

				case 9:
					this.delay = 25;
					this.step++;
					break;

				case 10:
					this.delay = 25;
					this.step++;
					break;

				case 11:
					this.delay = 25;
					this.step++;
					break;

				case 12:
					this.effectState = 1;
					this.counts[0] = 5;
					this.counts[1] = 20;
					this.delay = 25;
					this.step++;
					break;

				case 13:
					this.shake = 4;
					this.drifting = true;
					this.delay = 25;
					this.step++;
					break;

				case 14:
					this.delay = 25;
					this.step++;
					break;

				case 15:
					this.delay = 75;
					this.step++;
					break;

				case 16:
					this.delay = 75;
					this.step++;
					break;

				case 17:
					this.delay = 50;
					this.step++;
					break;

				case 18:
					// step stays at 18, so every later call lands here and also returns false.
					result = false;
					break;
			}
		}

		// drifting is set at frame 376, so the drift moves land on frames 400, 450 and every 50
		// frames after.
		if((this.drifting) && ((this.frame % 50) == 0))
		{
			this.offsetX++;
			this.offsetY++;
		}

		// Together these one-off moves add 6 to offsetY by frame 350.
		if(this.frame == 250)
		{
			this.offsetY++;
		}
		else if(this.frame == 275)
		{
			this.offsetY += 2;
		}
		else if(this.frame == 335)
		{
			this.offsetY++;
		}
		else if(this.frame == 350)
		{
			this.offsetY += 2;
		}

		int x = this.frame % 10;

		// Each 10-frame cycle moves offsetX by +s at phase 0, -s at phase 2, -s at phase 5 and +s
		// at phase 7. The moves cancel only while shake keeps one value; a change mid-cycle leaves
		// the difference in offsetX.
		if(this.shake != 0)
		{
			switch(x)
			{
				case 0:
					this.offsetX += this.shake;
					break;

				case 2:
					this.offsetX -= this.shake;
					break;

				case 5:
					this.offsetX -= this.shake;
					break;

				case 7:
					this.offsetX += this.shake;
					break;
			}
		}
		
		for(int i=0; i<CanalAnimation.channels.length; i++)
		{
			this.animator.setOffset(i, this.offsetX * 2, this.offsetY * 2);
		}

		return result;
	}
}
