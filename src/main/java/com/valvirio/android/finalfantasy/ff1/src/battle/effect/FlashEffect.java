/*
 * Reads words 2 to 12 of a flash command through one reused view, so the backing array needs at
 * least 13 entries. Each getSlotN returns the same word as getWordN, from is another name for
 * obtain, and setSlot3 goes through setWord3, making word3 the only word this view writes.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Flash effect view over words 2-12.
 */
public final class FlashEffect extends IntArrayView {

    private static FlashEffect instance;

    private FlashEffect() {
    }

    /**
     * The single instance is rebound on every call, so a view held from an earlier call reads
     * whichever array was bound last.
     */
    public static FlashEffect obtain(int[] backingStore) {
        if (instance == null) {
            instance = new FlashEffect();
        }
        instance.values = backingStore;
        return instance;
    }
    
    /**
     * Get word2.
     */
    public int getWord2() { return values[2]; }
    
    /**
     * Set word3.
     */
    public void setWord3(int v) { values[3] = v; }
    
    /**
     * Get word3.
     */
    public int getWord3() { return values[3]; }
    
    /**
     * Get word4.
     */
    public int getWord4() { return values[4]; }
    
    /**
     * Get word5.
     */
    public int getWord5() { return values[5]; }
    
    /**
     * Get word6.
     */
    public int getWord6() { return values[6]; }
    
    /**
     * Get word7.
     */
    public int getWord7() { return values[7]; }
    
    /**
     * Get word8.
     */
    public int getWord8() { return values[8]; }
    
    /**
     * Get word9.
     */
    public int getWord9() { return values[9]; }
    
    /**
     * Get word10.
     */
    public int getWord10() { return values[10]; }
    
    /**
     * Get word11.
     */
    public int getWord11() { return values[11]; }
    
    /**
     * Get word12.
     */
    public int getWord12() { return values[12]; }

    /**
     * These aliases share the one instance; word1 is reached only through the inherited count
     * accessors, not a slot getter.
     */
    public static FlashEffect from(int[] words) { return obtain(words); }
    public int getSlot2() { return values[2]; }
    public int getSlot3() { return values[3]; }
    public int getSlot4() { return values[4]; }
    public int getSlot5() { return values[5]; }
    public int getSlot6() { return values[6]; }
    public int getSlot7() { return values[7]; }
    public int getSlot8() { return values[8]; }
    public int getSlot9() { return values[9]; }
    public int getSlot10() { return values[10]; }
    public int getSlot11() { return values[11]; }
    public int getSlot12() { return values[12]; }
    /**
     * Delegates so that both names write the same word3 that getSlot3 and getWord3 read back.
     */
    public void setSlot3(int v) { setWord3(v); }
}
