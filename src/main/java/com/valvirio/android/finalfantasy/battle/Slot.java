/*
 * Pairs a FrameIndices item with a count kept beside it.
 */
package com.valvirio.android.finalfantasy.battle;

public final class Slot {
    public FrameIndices item;

    public int count;
}
