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

    /**
     * Cross-part join: the readers (BattleActionController.finish and tickEffects) use the six
     * values; the clears there list five of them in the order the writers set the names: the delay
     * counting up to 0 valueFive, the frames shown valueSix, y valueFour (the base y the bounce
     * subtracts from), x valueThree, the count (or 1, active) valueOne. Called after each writer.
     */
    final void join(int count, int delay, int frames) {
        valueFive = delay;
        valueSix = frames;
        valueFour = y;
        valueThree = x;
        valueOne = count;
    }
}
