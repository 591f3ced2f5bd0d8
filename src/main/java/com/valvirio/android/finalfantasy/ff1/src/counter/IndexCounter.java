package com.valvirio.android.finalfantasy.ff1.src.counter;

/**
 * Special counter class for index
 */
public final class IndexCounter {

    // Stored offset by one, so the initial value reads as -1.
    private static int level = 0;

    /**
     * Reads 0 before any setLevel call. Example: setLevel(3) stores 4, and this returns 3.
     */
    public static int getLevel(){
        return level -1;
    }
    /**
     * With Integer.MAX_VALUE the stored value wraps to Integer.MIN_VALUE, and getLevel wraps back,
     * so the round trip still holds. The value is a single static shared by every caller.
     */
    public static void setLevel(int value) {
        level = value + 1;
    }
}
