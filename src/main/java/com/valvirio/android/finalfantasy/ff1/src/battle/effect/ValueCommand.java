package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view exposing a single value word.
 */
public final class ValueCommand extends IntArrayView {

    private static ValueCommand instance;

    private ValueCommand() {
    }

    /**
     * Obtains the shared ValueCommand instance bound to backing data.
     */
    public static ValueCommand obtain(int[] backingStore) {
        // Every call returns the same object and rebinds it, so a view obtained earlier now reads
        // this array. The array needs at least three words.
        if (instance == null) {
            instance = new ValueCommand();
        }
        instance.values = backingStore;
        return instance;
    }

    /**
     * Returns the value (word2).
     */
    public int getValue() {
        return values[2];
    }

    public static ValueCommand of(int[] words) { return obtain(words); }
    public static ValueCommand forCode(int[] words) { return obtain(words); }
    /** The sub-opcode (word2) that the task command (opcode 29) switches on. */
    public int opcode() { return values[2]; }
    public int remaining() { return getCount(); }
    public void consume() { decrementCount(); }
}
