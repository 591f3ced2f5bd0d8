package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Counter command view over words 2-11.
 */
public final class CounterCommand extends IntArrayView {

    private static CounterCommand instance;

    private CounterCommand() {
    }

    public static CounterCommand obtain(int[] backingStore) {
        // One shared instance is rebound on each call. Any earlier reference now reads the new
        // array, so do not hold two CounterCommand views at once.
        if (instance == null) {
            instance = new CounterCommand();
        }
        instance.values = backingStore;
        return instance;
    }
    
    /**
     * Gets start value (word2).
     */
    public int getStart() { return values[2]; }
    
    /**
     * Sets current value (word3).
     */
    public void setCurrent(int v) { values[3] = v; }
    
    /**
     * Gets current value (word3).
     */
    public int getCurrent() { return values[3]; }
    
    /**
     * Gets step (word4).
     */
    public int getStep() { return values[4]; }
    
    /**
     * Gets limit (word5).
     */
    public int getLimit() { return values[5]; }
    
    /**
     * Gets delay (word6).
     */
    public int getDelay() { return values[6]; }
    
    /**
     * Gets max (word7).
     */
    public int getMax() { return values[7]; }

    /**
     * Gets x (word8).
     */
    public int getX() { return values[8]; }

    /**
     * Gets y (word9).
     */
    public int getY() { return values[9]; }

    /**
     * Gets scale (word10).
     */
    public int getScale() { return values[10]; }

    /**
     * Gets remaining (word11).
     */
    public int getRemaining() { return values[11]; }

    /**
     * Decrements remaining (word11).
     */
    public void decrementRemaining() { values[11]--; }
}
