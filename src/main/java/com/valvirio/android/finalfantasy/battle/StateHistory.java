package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.input.touch.TouchPad;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;

// Ring buffer of the last 8 distinct touch states read from one slot.
// A new state is stored only when it differs from the newest entry.
public final class StateHistory
{
	/**
	 * The head wrap uses CAPACITY - 1, so the capacity and the wrap change together.
	 */
	private static final int CAPACITY = 8;

	private Buffers owner;
	private int slot;         // touch slot to read from
	private int head;          // newest entry index (decrements, wraps at 0 -> 7)
	private TouchPoint[] buffer; // ring buffer of saved state copies

	/**
	 * Every entry is pre-filled, so current() never returns null. The first read is compared
	 * against a default TouchPoint.
	 */
	StateHistory(Buffers parent, int bufferSlot)
	{
		this.owner = parent;
		this.slot = bufferSlot;
		this.head = 0;       // newest entry at head index
		this.buffer = new TouchPoint[CAPACITY];
		for (int i = 0; i < CAPACITY; ++i)
			buffer[i] = new TouchPoint();
	}

	public void record()
	{
		TouchPoint pb = buffer[head];
		TouchPoint[] out = new TouchPoint[1];
		// out[0] must be non-null after this call, because every comparison below reads it.
		TouchPad.getSlot(out, slot);
		// If every field matches the newest entry, nothing changed
		if ((pb.posX == out[0].posX) && (pb.posY == out[0].posY)
			&& (pb.count == out[0].count) && (pb.age == out[0].age)
			&& (pb.flags == out[0].flags)
			)
			return;
		// Decrement head with wrap: 0 -> 7
		if (head == 0)
			head = CAPACITY - 1;
		else
			head = head - 1;
		// Entries are reused objects, so a TouchPoint returned by current() is overwritten after 8
		// more changes.
		pb = buffer[head];                 // new head index
		// Store the copy at the new slot
		pb.posX = out[0].posX; pb.posY = out[0].posY; pb.count = out[0].count;
		pb.age = out[0].age; pb.flags = out[0].flags;
	}

	// Return the most recent state (newest entry in the ring buffer)
	public TouchPoint current()
	{
		// head always stays within 0..7, so this is simply buffer[head].
		return buffer[(head + 0) % CAPACITY];
	}

}
