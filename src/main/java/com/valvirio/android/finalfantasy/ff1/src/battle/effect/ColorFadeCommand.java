package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Color fade command view over words 2-5.
 */
public final class ColorFadeCommand extends IntArrayView {

    private static ColorFadeCommand instance;

    private ColorFadeCommand() {
    }

    public static ColorFadeCommand obtain(int[] backingStore) {
        if (instance == null) {
            instance = new ColorFadeCommand();
        }
        instance.values = backingStore;
        return instance;
    }
    
    /**
     * Gets word2.
     */
    public int getWord2() { return values[2]; }
    
    /**
     * Gets base color (word3).
     */
    public int getWord3() { return values[3]; }
    
    /**
     * Gets word4.
     */
    public int getWord4() { return values[4]; }
    
    /**
     * Gets word5 (step counter).
     */
    public int getWord5() { return values[5]; }
    
    /**
     * Decrements step (word5).
     */
    public void decrementWord5() { values[5]--; }
}
