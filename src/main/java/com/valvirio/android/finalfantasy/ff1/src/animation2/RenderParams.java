/*
 * Drives a single DeferredEffect loaded from a chunk table with up to five textures. Depending on
 * own, the constructor either copies the caller's bytes or wraps the caller's cursor. load sets up
 * the effect from the table's first entry, puts it on the pending list and places it in a task
 * group through setGroup. release takes it out of both and clears the textures. The aliases at the
 * end map scene calls onto these steps.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.texture.ChunkTable;
import com.valvirio.android.finalfantasy.texture.Texture;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import msf.core.ByteCursor;

public final class RenderParams {
	private ChunkTable table;
	private Texture[] textures;
	private DeferredEffect effect;
	private ByteCursor cursor;
	private int groupId;
	/**
	 * When false, release leaves the cursor reference in place.
	 */
	private boolean ownsCursor;

	public RenderParams(ByteCursor cursor, int size)
	{
		this(cursor, size, true);
	}

	public RenderParams(ByteCursor cursor, int size, boolean own)
	{
		this.table = new ChunkTable();
		this.textures = new Texture[5];
		this.effect = new DeferredEffect();
		this.ownsCursor = own;
		this.groupId = -1;
		if (this.ownsCursor)
		{
			this.cursor = new ByteCursor(new byte[size], 0);
			for (int i = 0; i < size; ++i)
			{
				this.cursor.setValue(i, cursor.getValue(i));
			}
		}
		else
		{
			// With own false no bytes are copied here; the new cursor is built from the caller's
			// one.
			this.cursor = new ByteCursor(cursor);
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
		GameContext.getInstance().getSpriteSystem().removePending(this.effect.getBackState());
		// Uses the last group given to setGroup, so the front state is removed from the group it
		// was added to.
		GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(this.groupId, this.effect.getFrontState());
		this.effect.release();
		for (int i = 0; i < this.textures.length; ++i)
		{
			if (this.textures[i] != null)
			{
				this.textures[i].clear();
			}
			this.textures[i] = null;
		}
		if (this.ownsCursor)
		{
			this.cursor = null;
		}
	}

	public final void setUniformScale(float scale)
	{
		this.effect.setUniformScale(scale);
	}

	public final void setOffset(float x, float y)
	{
		this.effect.setOffset(x, y);
	}

	public final void load(int group)
	{
		this.effect.loadData(this.table.getEntryData(0));
		for (int j = 0; j < this.table.getEntryOffset(0); ++j)
		{
			this.effect.setTexture(j, this.textures[this.table.getSubOffset(0, j)], 3);
		}
		// Starts at frame 0, time 0 and ends locked; the front state joins a group only through
		// setGroup below.
		this.effect.playFrom(0, 0f);
		this.effect.enable();
		GameContext.getInstance().getSpriteSystem().addPending(this.effect.getBackState());
		this.effect.lock();
		this.setGroup(group);
	}

	public final void recycle()
	{
		this.effect.recycle();
	}

	public final void setPlayTime(float time)
	{
		this.effect.setPlayTime(time);
	}

	public final void setGroup(int group)
	{
		// A repeated group is ignored, so the front state is never added twice, and a negative
		// group means none. For example, -1 to 4 only adds, 4 to 7 removes and then adds, and 7 to
		// -1 only removes.
		if (this.groupId != group)
		{
			if (this.groupId >= 0)
			{
				GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(this.groupId, this.effect.getFrontState());
			}
			this.groupId = group;
			if (this.groupId >= 0)
			{
				GameContext.getInstance().getSpriteSystem().addTaskToGroup(this.groupId, this.effect.getFrontState());
			}
		}
	}

	public final void rewind()
	{
		this.effect.seek(0.0F);
	}

	public final void setSpeed(float speed)
	{
		this.effect.setSpeed(speed);
	}

	public final void unlock()
	{
		this.effect.unlock();
	}

	public final void lock()
	{
		this.effect.lock();
	}

	public final void markPending()
	{
		this.effect.markPending();
	}

	// Names the event field scene calls. The mask layer is switched on and off; the
	// encounter animation is loaded into task group n (setFrames), scaled, made opaque, rewound
	// (begin), let run (finish) and released after its last frame (update).
	public final void enable()
	{
		this.effect.enable();
	}

	public final void disable()
	{
		this.effect.disable();
	}

	public final void setFrames(int group)
	{
		load(group);
	}

	public final void setScale(float scale)
	{
		setUniformScale(scale);
	}

	public final void setAlpha(float alpha)
	{
		this.effect.setAlpha(alpha);
	}

	public final void begin()
	{
		rewind();
	}

	public final void finish()
	{
		unlock();
	}

	public final void update()
	{
		release();
	}
}
