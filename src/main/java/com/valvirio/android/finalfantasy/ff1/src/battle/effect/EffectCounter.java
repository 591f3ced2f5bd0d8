package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view of a cast that follows the first party member (opcode 43): word1 delay, words 2-10
 * the castSpell words (word8 packed offset), word11 frames left.
 */
public final class EffectCounter extends IntArrayView {

    private static EffectCounter instance;

    private EffectCounter() {
    }

    /** Returns the shared view, rebound to the given command words. */
    public static EffectCounter forKey(int[] words) {
        if (instance == null) {
            instance = new EffectCounter();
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

    public int frames() {
        return values[2];
    }

    public int actor() {
        return values[3];
    }

    public void setHandle(int v) {
        values[3] = v;
    }

    public int offsetA() {
        return values[4];
    }

    public int offsetB() {
        return values[5];
    }

    public int stepDelay() {
        return values[6];
    }

    public int colorPacked1() {
        return values[7];
    }

    public int colorPacked2() {
        return values[8];
    }

    public int power() {
        return values[9];
    }

    public int hitCount() {
        return values[10];
    }

    public int remaining() {
        return values[11];
    }

    @Override
    public void tick() {
        values[11]--;
    }
}
