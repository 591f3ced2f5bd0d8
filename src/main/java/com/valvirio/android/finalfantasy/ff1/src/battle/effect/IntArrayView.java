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
    public int getWait() { return getCount(); }
    public void tickWait() { decrementCount(); }
    public int getDelay() { return getCount(); }
    public void tickDelay() { decrementCount(); }
    public int getRemaining() { return getCount(); }
    public void tick() { decrementCount(); }
    public int getPendingFrames() { return getCount(); }
    public void consumeFrame() { decrementCount(); }
}
