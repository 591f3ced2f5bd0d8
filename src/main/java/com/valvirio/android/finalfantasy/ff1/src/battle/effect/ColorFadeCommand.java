/*
 * Exposes words 2 to 5 of a colour-fade command through one reused view, with word5 as the step
 * countdown. getRemaining and tick are overridden to read and decrement word5 rather than the base
 * class's word1.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Color fade command view over words 2-5.
 */
public final class ColorFadeCommand extends IntArrayView {

    private static ColorFadeCommand instance;

    private ColorFadeCommand() {
    }

    /**
     * Creates the single instance on first use; rebinding it means two callers holding the view
     * both read whichever array was bound last.
     */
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

    public static ColorFadeCommand of(int[] words) { return obtain(words); }
    public int getRed() { return values[2]; }
    public int getGreen() { return values[3]; }
    public int getBlue() { return values[4]; }
    /**
     * Generic countdown code calling getRemaining or tick steps the fade's word5, while getCount
     * and decrementCount still use word1.
     */
    @Override
    public int getRemaining() { return getWord5(); }
    @Override
    public void tick() { decrementWord5(); }
}
