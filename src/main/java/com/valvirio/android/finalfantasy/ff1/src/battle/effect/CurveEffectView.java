package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Command view of a cast that moves its actor (opcode 32): word1 delay, words 2-8 the castSpell words
 * (word7 packed start), word9 packed velocity, word10 mode, word11 frames left.
 */
public final class CurveEffectView extends IntArrayView {

    private static CurveEffectView instance;

    private CurveEffectView() {
    }

    /** Returns the shared view, rebound to the given command words. */
    public static CurveEffectView forId(int[] words) {
        if (instance == null) {
            instance = new CurveEffectView();
        }
        instance.values = words;
        return instance;
    }

    public int getTargetSlot() {
        return values[2];
    }

    public int getSourceSlot() {
        return values[3];
    }

    public int getSpellId() {
        return values[4];
    }

    public int getFlags() {
        return values[5];
    }

    public int getPower() {
        return values[6];
    }

    public int getPacked1() {
        return values[7];
    }

    public int getExtra() {
        return values[8];
    }

    public int getLevel() {
        return values[10];
    }

    public int getPacked2() {
        return values[9];
    }

    public int getCurve() {
        return values[11];
    }

    public void setSlot3(int v) {
        values[3] = v;
    }

    public void decrement() {
        values[11]--;
    }
}
