/*
 * Pairs an array of BannerGroup frames with a count stored separately from the array length.
 */
package com.valvirio.android.finalfantasy.battle;

public final class FrameSet {
    public BannerGroup[] items;

    public int count;

    public FrameSet(BannerGroup[] frames, int total) {
        items = frames;
        count = total;
    }
}
