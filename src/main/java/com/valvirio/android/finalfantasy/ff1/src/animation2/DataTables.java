/*
 * Builds up to five SpriteEffect objects from a copied chunk table and keeps 180 window slots
 * whose DeferredEffects use those SpriteEffects as textures. activate fills one slot from the
 * table's first entry, registers it in a task group and marks it active. The other per-index
 * methods act on that slot's effect. release deregisters only the active slots, then releases
 * every slot and clears the effects.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.texture.ChunkTable;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import msf.core.ByteCursor;

public final class DataTables {
	private ChunkTable table;
	private SpriteEffect[] effects;
	private WindowSlot[] slots;
	private ByteCursor cursor;

	public DataTables(ByteCursor cursor, int size)
	{
		this.table = new ChunkTable();
		this.effects = new SpriteEffect[5];
		this.slots = new WindowSlot[180];
		byte[] data = new byte[size];
		this.cursor = new ByteCursor(data, 0);
		for (int i = 0; i < size; ++i)
		{
			this.cursor.setValue(i, cursor.getValue(i));
		}
		this.table.load(this.cursor);
		int records = this.table.getRecordCount();
		// Records past the fifth are ignored, and missing ones leave null entries that getEffect
		// then returns.
		for (int i = 0; i < this.effects.length; ++i)
		{
			if (i < records)
			{
				ByteCursor record = this.table.getRecord(i);
				this.table.getRecordSize(i);
				this.effects[i] = new SpriteEffect(record, 3, 3, 32819);
				continue;
			}
			this.effects[i] = null;
		}
		for (int i = 0; i < this.slots.length; ++i)
		{
			this.slots[i] = new WindowSlot();
			// A slot starts inactive, so release skips deregistering effects that were never
			// added.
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
		for (int i = 0; i < this.effects.length; ++i)
		{
			if (this.effects[i] != null)
			{
				this.effects[i].clear();
			}
			this.effects[i] = null;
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

	public final void activate(int index, int frame, int group)
	{
		WindowSlot slot = this.slots[index];
		// The group is stored first so that release removes the front state from the same group it
		// joins below.
		slot.windowId = group;
		slot.effect.tryLoad(this.table.getEntryData(0));
		// Texture slot j takes effects[getSubOffset(0, j)], so each sub-offset must be below 5.
		for (int j = 0; j < this.table.getEntryOffset(0); ++j)
		{
			slot.effect.setTexture(j, this.effects[this.table.getSubOffset(0, j)], 3);
		}
		slot.effect.play(frame);
		slot.effect.enable();
		GameContext.getInstance().getSpriteSystem().addPending(slot.effect.getBackState());
		GameContext.getInstance().getSpriteSystem().addTaskToGroup(slot.windowId, slot.effect.getFrontState());
		// Ends locked like the animations in the other players; unlock(index) reverses that.
		slot.effect.lock();
		slot.active = true;
	}

	public final void unlock(int index)
	{
		this.slots[index].effect.unlock();
	}

	public final void setUniformScale(int index, float scale)
	{
		this.slots[index].effect.setUniformScale(scale);
	}

	public final void lock(int index)
	{
		this.slots[index].effect.lock();
	}

	public final SpriteEffect getEffect(int index)
	{
		return this.effects[index];
	}
}
