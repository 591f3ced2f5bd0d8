package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

/**
 * Holds a single integer count.
 */
public final class PlaybackCounter {

    private int value = 0;
}
