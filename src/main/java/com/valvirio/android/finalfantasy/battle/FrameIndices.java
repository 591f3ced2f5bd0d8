/*
 * Plain holder of three public int fields with no behavior.
 */
package com.valvirio.android.finalfantasy.battle;

public final class FrameIndices {
	public int audioEntry;
	public int z0;
	public int offset;
}
