package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Base view over a command's int words; word1 holds the count.
 */
public abstract class IntArrayView {

    protected int[] values;

    /**
     * Returns the count (word1).
     */
    public int getCount() {
        // Views copy nothing: reads and writes go straight to the bound array. Word0 is never
        // touched here.
        return values[1];
    }
    
    /**
     * Decrements the count.
     */
    public void decrementCount() {
        // There is no floor, so this can go below zero.
        values[1]--;
    }

    // The wait count (word1) under the names the effect routines read it by.
    public int getWait() { return values[1]; }
    public void tickWait() { values[1]--; }
    public int getDelay() { return values[1]; }
    public void tickDelay() { values[1]--; }
    public int getRemaining() { return values[1]; }
    public void tick() { values[1]--; }
    public int getPendingFrames() { return values[1]; }
    public void consumeFrame() { values[1]--; }
}
