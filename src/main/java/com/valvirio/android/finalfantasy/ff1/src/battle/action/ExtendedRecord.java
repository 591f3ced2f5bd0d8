package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * All six fields start at 0, and the class itself never assigns them.
 */
public final class ExtendedRecord
{
    public int valueOne;
    public int valueTwo;
    public int valueThree;
    public int valueFour;
    public int valueFive;
    public int valueSix;
}
