/*
 * Loads up to five textures from a chunk table copied out of the caller's buffer, then drives up
 * to 185 sprite animations that all use the table's first entry. init builds each animation,
 * registers it in one sprite-system task group and leaves it locked. The per-index methods and
 * their aliases then act on one animation, and release takes the animations out of that same group
 * and clears the textures. init must run before any per-index call, because the animation slots
 * stay null until then.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.texture.ChunkTable;
import com.valvirio.android.finalfantasy.texture.SpriteAnimation;
import com.valvirio.android.finalfantasy.texture.Texture;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import msf.core.ByteCursor;

public final class AnimationPlayer {
	private ChunkTable table;
	private Texture[] textures;
	private SpriteAnimation[] animations;
	private ByteCursor cursor;
	private int animationCount;
	private int groupId;

	public AnimationPlayer(ByteCursor cursor, int size)
	{
		this.table = new ChunkTable();
		this.textures = new Texture[5];
		// Fixed capacity, so an init with a total above 185 throws ArrayIndexOutOfBoundsException.
		this.animations = new SpriteAnimation[185];
		this.animationCount = 0;
		// Stays -1 until init stores the group that release later deregisters from.
		this.groupId = -1;
		// The bytes are copied into a private buffer of exactly size bytes, so the table reads
		// only this copy and later changes to the caller's cursor do not reach it.
		this.cursor = new ByteCursor(new byte[size], 0);
		for (int i = 0; i < size; ++i)
		{
			this.cursor.setValue(i, cursor.getValue(i));
		}
		this.table.load(this.cursor);
		int records = this.table.getRecordCount();
		for (int i = 0; i < this.textures.length; ++i)
		{
			// Records past the fifth are ignored and slots without a record stay null: with two
			// records, textures 2 to 4 are null.
			if (i < records)
			{
				this.textures[i] = new Texture();
				ByteCursor record = this.table.getRecord(i);
				this.table.getRecordSize(i);
				this.textures[i].loadFromBuffer(record, 3, 32819);
				continue;
			}
			this.textures[i] = null;
		}
	}

	public final void release()
	{
		SpriteAnimation anim;
		// Only the first animationCount slots were created by init, so only those are taken out of
		// the pending list and the group.
		for (int i = 0; i < this.animationCount; ++i)
		{
			anim = this.animations[i];
			GameContext.getInstance().getSpriteSystem().removePending(anim.getBackState());
			GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(this.groupId, anim.getFrontState());
			this.animations[i].release();
		}
		for (int i = 0; i < this.textures.length; ++i)
		{
			if (this.textures[i] != null)
			{
				this.textures[i].clear();
			}
			this.textures[i] = null;
		}
		this.cursor = null;
	}

	public final void initPhase(int index)
	{
		this.animations[index].setPlayTime(3.1415927F);
	}

	public final void setUniformScale(int index, float scale)
	{
		this.animations[index].setUniformScale(scale);
	}

	public final void setOffset(int index, float x, float y)
	{
		this.animations[index].setOffset(x, y);
	}

	public final void init(int total, int group)
	{
		this.animationCount = total;
		this.groupId = group;
		// Each texture slot j of an animation takes textures[getSubOffset(0, j)], so every
		// sub-offset in entry 0 must be below 5 and must name a record that was loaded.
		for (int i = 0; i < this.animationCount; ++i)
		{
			this.animations[i] = new SpriteAnimation();
			this.animations[i].tryLoad(this.table.getEntryData(0));
			for (int j = 0; j < this.table.getEntryOffset(0); ++j)
			{
				this.animations[i].setTexture(j, this.textures[this.table.getSubOffset(0, j)], 3);
			}
			// The animation starts at frame 0, time 0, with its back state on the pending list and
			// its front state in the group, and ends locked until unlock or show.
			this.animations[i].playFrom(0, 0f);
			this.animations[i].enable();
			GameContext.getInstance().getSpriteSystem().addPending(this.animations[i].getBackState());
			GameContext.getInstance().getSpriteSystem().addTaskToGroup(this.groupId, this.animations[i].getFrontState());
			this.animations[i].lock();
		}
	}

	public final float getFrameTime(int index)
	{
		return this.animations[index].getFrameTime();
	}

	public final int getCount()
	{
		return this.animationCount;
	}

	public final void setAlpha(int index, float alpha)
	{
		this.animations[index].setAlpha(alpha);
	}

	public final void play(int index, int frame)
	{
		this.animations[index].play(frame);
	}

	public final void pause(int index)
	{
		this.animations[index].pause();
	}

	public final void seek(int index, float time)
	{
		this.animations[index].seek(time);
	}

	public final void resume(int index)
	{
		this.animations[index].resume();
	}

	public final void unlock(int index)
	{
		this.animations[index].unlock();
	}

	public final void lock(int index)
	{
		this.animations[index].lock();
	}

	/** Restarts that animation's time and loop count (called as rewind). */
	public final void rewind(int index)
	{
		this.animations[index].enable();
	}

	/**
	 * Sets up total animations in group (see init) and starts animation i at frames[i]
	 * (called as play(total, frames, group) and setup(total, frames, group)).
	 */
	public final void play(int total, int[] frames, int group)
	{
		// init overwrites the first total slots, so a set from an earlier call should be released
		// first.
		init(total, group);
		for (int i = 0; i < total; ++i)
		{
			// frames needs at least total values: total 2 with {4, 9} starts animation 0 at frame
			// 4 and animation 1 at frame 9.
			play(i, frames[i]);
		}
	}

	public final void setup(int total, int[] frames, int group)
	{
		play(total, frames, group);
	}

	// Names bittables.EffectPlayer calls: a placed sprite is shown and
	// played at its start tick, then paused and hidden once it has ended.

	public final void show(int index)
	{
		unlock(index);
	}

	public final void hide(int index)
	{
		lock(index);
	}

	public final void play(int index)
	{
		// Resumes from where the animation paused; play(index, frame) is the overload that chooses
		// a frame.
		resume(index);
	}

	public final void stop(int index)
	{
		pause(index);
	}

	public final boolean isFinished(int index)
	{
		// True once the animation has completed at least one loop; a loop count of 0 means it is
		// still in its first run.
		return this.animations[index].getLoopCount() > 0;
	}

	public final void setPosition(int index, float x, float y)
	{
		setOffset(index, x, y);
	}

	/** The second sprite of a mirrored pair is turned by pi (initPhase). */
	public final void enableFlag(int index)
	{
		initPhase(index);
	}

	/** Before a placed sprite is positioned (EffectPlayer opcode 2): restarts its time and loop count. */
	public final void prepare(int index)
	{
		rewind(index);
	}

	/** After it is positioned: held paused until its start tick plays it. */
	public final void commit(int index)
	{
		stop(index);
	}
}
