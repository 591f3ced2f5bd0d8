/*
 * Loads two textures from a copied chunk table and manages 30 window slots, each a DeferredEffect
 * placed in a task group. activate loads the table's first entry into a slot, starts it at a given
 * frame, registers it and marks it active. setWindowId later moves that slot's front state between
 * groups. release deregisters only the active slots, then releases all slots and clears the
 * textures.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.texture.ChunkTable;
import com.valvirio.android.finalfantasy.texture.Texture;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import msf.core.ByteCursor;

public final class TileSource {
	private ChunkTable table;
	private Texture[] textures;
	private WindowSlot[] slots;
	private ByteCursor cursor;

	public TileSource(ByteCursor cursor, int size)
	{
		this.table = new ChunkTable();
		// Only two texture slots, so every sub-offset in entry 0 must be 0 or 1.
		this.textures = new Texture[2];
		this.slots = new WindowSlot[30];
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
		for (int i = 0; i < this.slots.length; ++i)
		{
			this.slots[i] = new WindowSlot();
			// Inactive slots are skipped by the deregistration in release.
			this.slots[i].active = false;
		}
	}

	public final void release()
	{
		for (int i = 0; i < this.slots.length; ++i)
		{
			if (this.slots[i].active)
			{
				GameContext.getInstance().getSpriteSystem().removePending(this.slots[i].effect.getBackState());
				GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(this.slots[i].windowId, this.slots[i].effect.getFrontState());
			}
			this.slots[i].release();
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

	public final void rewind(int index)
	{
		this.slots[index].effect.seek(0f);
	}

	public final void setAlpha(int index, float alpha)
	{
		this.slots[index].effect.setAlpha(alpha);
	}

	public final void setOffset(int index, float x, float y)
	{
		this.slots[index].effect.setOffset(x, y);
	}

	public final void playFrom(int index, int frame)
	{
		// Restarts at the given frame without reloading or registering again.
		this.slots[index].effect.playFrom(frame, 0f);
	}

	public final void activate(int index, int frame, int group)
	{
		WindowSlot slot = this.slots[index];
		// Stored before registration so that setWindowId and release remove the front state from
		// the group it was added to.
		slot.windowId = group;
		slot.effect.loadData(this.table.getEntryData(0));
		for (int j = 0; j < this.table.getEntryOffset(0); ++j)
		{
			slot.effect.setTexture(j, this.textures[this.table.getSubOffset(0, j)], 3);
		}
		// The start frame comes from the caller, and time starts at 0.
		slot.effect.playFrom(frame, 0f);
		slot.effect.enable();
		GameContext.getInstance().getSpriteSystem().addPending(slot.effect.getBackState());
		GameContext.getInstance().getSpriteSystem().addTaskToGroup(slot.windowId, slot.effect.getFrontState());
		slot.effect.lock();
		slot.active = true;
	}

	public final void unlock(int index)
	{
		this.slots[index].effect.unlock();
	}

	public final void setWindowId(int index, int id)
	{
		WindowSlot slot = this.slots[index];
		// A matching group does nothing; otherwise the front state leaves the old group and joins
		// the new one, for example 3 to 5, while the back state stays pending. Call it after
		// activate, because before that the slot holds the default group 0 and nothing was added.
		if (slot.windowId != id)
		{
			GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(slot.windowId, slot.effect.getFrontState());
			slot.windowId = id;
			GameContext.getInstance().getSpriteSystem().addTaskToGroup(slot.windowId, slot.effect.getFrontState());
		}
	}

	public final void lock(int index)
	{
		this.slots[index].effect.lock();
	}

	public final void markPending(int index)
	{
		this.slots[index].effect.markPending();
	}

	public final void pause(int index)
	{
		this.slots[index].effect.pause();
	}

	public final void resume(int index)
	{
		this.slots[index].effect.resume();
	}
}
