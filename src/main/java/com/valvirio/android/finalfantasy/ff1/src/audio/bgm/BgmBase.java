package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

/**
 * Common base of the BGM classes.
 */
public class BgmBase {
    /**
     * Static, so one flag is shared by every BGM class.
     */
    public static boolean paused = false;
}
