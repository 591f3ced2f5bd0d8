/*
 * Loads up to six textures from a copied chunk table and creates up to 185 sprite animations, each
 * from its own table entry chosen by an index array. init registers every animation in one task
 * group and leaves it locked. The per-index methods play, pause, seek, mirror or move a single
 * animation, and release deregisters them from that group and clears the textures. isFinished
 * judges the end from frame time against duration, not from a loop count.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.texture.ChunkTable;
import com.valvirio.android.finalfantasy.texture.SpriteAnimation;
import com.valvirio.android.finalfantasy.texture.Texture;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import msf.core.ByteCursor;

public final class SpriteBank {
	private ChunkTable table;
	private Texture[] textures;
	private SpriteAnimation[] animations;
	private ByteCursor cursor;
	private int animationCount;
	private int groupId;

	public SpriteBank(ByteCursor cursor, int size)
	{
		this.table = new ChunkTable();
		// Six texture slots, so sub-offsets in the used entries must be below 6.
		this.textures = new Texture[6];
		this.animations = new SpriteAnimation[185];
		this.animationCount = 0;
		this.groupId = -1;
		this.cursor = new ByteCursor(new byte[size], 0);
		for (int i = 0; i < size; ++i)
		{
			this.cursor.setValue(i, cursor.getValue(i));
		}
		this.table.load(this.cursor);
		int records = this.table.getRecordCount();
		for (int i = 0; i < this.textures.length; ++i)
		{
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

	public final void flip(int index)
	{
		// A negative x scale mirrors horizontally; calling it again keeps -1 rather than turning
		// the sprite back.
		this.animations[index].setScale(-1.0F, 1.0F);
	}

	public final void setOffset(int index, float x, float y)
	{
		this.animations[index].setOffset(x, y);
	}

	public final void init(int total, int[] indices, int group)
	{
		this.animationCount = total;
		this.groupId = group;
		for (int i = 0; i < this.animationCount; ++i)
		{
			this.animations[i] = new SpriteAnimation();
			// indices[i] picks the table entry for animation i, so indices must hold at least
			// total values.
			this.animations[i].tryLoad(this.table.getEntryData(indices[i]));
			for (int j = 0; j < this.table.getEntryOffset(indices[i]); ++j)
			{
				this.animations[i].setTexture(j, this.textures[this.table.getSubOffset(indices[i], j)], 3);
			}
			this.animations[i].play(0);
			this.animations[i].enable();
			GameContext.getInstance().getSpriteSystem().addPending(this.animations[i].getBackState());
			GameContext.getInstance().getSpriteSystem().addTaskToGroup(this.groupId, this.animations[i].getFrontState());
			this.animations[i].lock();
		}
	}

	public final void play(int index)
	{
		// Always restarts from frame 0.
		this.animations[index].play(0);
	}

	public final void rewind(int index)
	{
		this.animations[index].seek(0.0F);
	}

	public final void pause(int index)
	{
		this.animations[index].pause();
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

	public final boolean isFinished(int index)
	{
		// Counts as finished within one unit of the end: with duration 30, a frame time of 29
		// gives 30 >= 30, so true.
		return this.animations[index].getFrameTime() + 1 >= this.animations[index].getDuration();
	}
}
