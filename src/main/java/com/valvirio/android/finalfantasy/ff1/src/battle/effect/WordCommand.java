/*
 * Reads words 2 to 4 and 6 to 8 of a command through one reused view without writing them; word5
 * has no accessor here, and the array needs at least nine entries.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view over words 2-4 and 6-8.
 */
public final class WordCommand extends IntArrayView {

    private static WordCommand instance;

    private WordCommand() {
    }

    /**
     * Rebinding the one instance means a view returned earlier now reads this array.
     */
    public static WordCommand obtain(int[] backingStore) {
        if (instance == null) {
            instance = new WordCommand();
        }
        instance.values = backingStore;
        return instance;
    }
    
    /**
     * Gets word2.
     */
    public int getWord2() { return values[2]; }
    
    /**
     * Gets word3.
     */
    public int getWord3() { return values[3]; }
    
    /**
     * Gets word4.
     */
    public int getWord4() { return values[4]; }
    
    /**
     * Gets word6.
     */
    public int getWord6() { return values[6]; }

    /**
     * Gets word7.
     */
    public int getWord7() { return values[7]; }

    /**
     * Gets word8.
     */
    public int getWord8() { return values[8]; }
}
