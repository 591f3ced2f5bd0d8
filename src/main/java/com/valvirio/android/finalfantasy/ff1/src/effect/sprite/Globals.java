/*
 * Static pause, debug and counter values shared process-wide, reset when the class first loads.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public final class Globals {
    private Globals()
    {
    }

    public static boolean paused;
    public static boolean debugMode;
    public static int counter;

    static {
        paused = false;
        debugMode = false;
        counter = 0;
    }
}
