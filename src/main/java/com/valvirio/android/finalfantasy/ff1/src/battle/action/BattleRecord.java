package com.valvirio.android.finalfantasy.ff1.src.battle.action;

public final class BattleRecord
{
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;
    public boolean enabled;

    /**
     * Constructs a BattleRecord from a 5-element integer array.
     *
     * @param aInt5Value the source values: [0]-[3] fields, [4] enabled flag
     */
    public BattleRecord(int[] aInt5Value)
    {
        // The array needs at least five elements; any beyond index 4 are ignored.
        firstValue = aInt5Value[0];
        secondValue = aInt5Value[1];
        thirdValue = aInt5Value[2];
        fourthValue = aInt5Value[3];
        // Any nonzero value counts as enabled, not just 1.
        enabled = aInt5Value[4] != 0;
    }
}
