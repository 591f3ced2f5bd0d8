package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view of the party action command (opcode 10): word1 wait, word2 actor step, word3 action,
 * word4 repeat count.
 */
public final class TimerState2 extends IntArrayView {

    private static TimerState2 instance;

    private TimerState2() {
    }

    /** Returns the shared view, rebound to the given command words. */
    public static TimerState2 obtain(int[] words) {
        if (instance == null) {
            instance = new TimerState2();
        }
        instance.values = words;
        return instance;
    }

    public int getStep() {
        return values[2];
    }

    public int getAction() {
        return values[3];
    }

    @Override
    public int getCount() {
        return values[4];
    }

    @Override
    public void decrementCount() {
        values[4]--;
    }
}
