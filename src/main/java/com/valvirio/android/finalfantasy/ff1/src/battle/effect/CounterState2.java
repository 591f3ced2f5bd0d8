package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view of an actor level fade (opcode 44): word1 delay, word2 actor, word3 start level,
 * word4 end level, word5 frames.
 */
public final class CounterState2 extends IntArrayView {

    private static CounterState2 instance;

    private CounterState2() {
    }

    /** Returns the shared view, rebound to the given command words. */
    public static CounterState2 forKey(int[] words) {
        if (instance == null) {
            instance = new CounterState2();
        }
        instance.values = words;
        return instance;
    }

    public int pending() {
        return values[1];
    }

    public void advance() {
        values[1]--;
    }

    public int actorId() {
        return values[2];
    }

    public int startLevel() {
        return values[3];
    }

    public void setDelay(int v) {
        values[3] = v;
    }

    public int endLevel() {
        return values[4];
    }

    public int framesLeft() {
        return values[5];
    }

    public void countDown() {
        values[5]--;
    }
}
