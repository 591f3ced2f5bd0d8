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

    // The values BattleController writes under these names: the damage number layout (focus)
    // and the floating effects (cross-part addition).
    public int x;
    public int y;
    public int width;
    public int spacing;
    public int digitCount;
    public int speedY;
    public int lifetime;
    public int active;
}
