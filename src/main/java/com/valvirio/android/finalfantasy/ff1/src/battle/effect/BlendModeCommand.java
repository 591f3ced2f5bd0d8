/*
 * Reads a command's blend mode through one shared view; getWord5 and getMode both return word5 of
 * the bound array.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Blend mode command; the blend mode is word5.
 */
public final class BlendModeCommand extends IntArrayView {

    private static BlendModeCommand instance;

    private BlendModeCommand() {
    }

    /**
     * Every call returns the same instance rebound to backingStore, so a view obtained earlier
     * then reads the newer array.
     */
    public static BlendModeCommand obtain(int[] backingStore) {
        if (instance == null) {
            instance = new BlendModeCommand();
        }
        instance.values = backingStore;
        return instance;
    }
    
    /**
     * Gets blend mode.
     */
    public int getWord5() { return values[5]; }

    public static BlendModeCommand of(int[] words) { return obtain(words); }
    public int getMode() { return values[5]; }
}
