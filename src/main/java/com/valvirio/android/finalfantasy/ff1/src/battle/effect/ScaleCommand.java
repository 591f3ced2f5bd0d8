/*
 * Reads words 3 to 5 of a scale command through one reused view and can set word5; getTarget,
 * getMode and getDuration return word3, word4 and word5.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Scale command view over words 3-5.
 */
public final class ScaleCommand extends IntArrayView {

    private static ScaleCommand instance;

    private ScaleCommand() {
    }

    public static ScaleCommand obtain(int[] backingStore) {
        if (instance == null) {
            instance = new ScaleCommand();
        }
        instance.values = backingStore;
        return instance;
    }
    
    /**
     * Gets word3.
     */
    public int getWord3() { return values[3]; }
    
    /**
     * Gets word4.
     */
    public int getWord4() { return values[4]; }
    
    /**
     * Gets word5.
     */
    public int getWord5() { return values[5]; }
    
    /**
     * Sets word5 to 1 (mark as applied).
     */
    public void setWord5() { values[5] = 1; }

    public static ScaleCommand of(int[] words) { return obtain(words); }
    public int getMode() { return values[4]; }
    public int getTarget() { return values[3]; }
    public int getDuration() { return values[5]; }
    /**
     * Writes 1 to word5 through setWord5, the same value getDuration then returns.
     */
    public void setDefaultDuration() { setWord5(); }
}
