package com.valvirio.android.finalfantasy.battle;

/**
 * One sample: its frame data and, in count, the resolved sound resource id.
 */
public final class Slot {
	public FrameIndices item;
	public int count;
}
