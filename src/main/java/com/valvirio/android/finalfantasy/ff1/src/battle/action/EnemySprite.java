package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * Animation state of one party slot's sprite: the sprite set (kind) and step it plays, the values
 * of the current step (BattleRecord's four values and enabled), whether it runs (active), loops
 * back (reversed) or has started its current value (running), as BattleController.setAction,
 * advanceAnimation and BattleSceneController step them.
 */
public final class EnemySprite {
    public int kind;
    public int step;
    public int frame;
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;
    public boolean enabled;
    public boolean active;
    public boolean reversed;
    public boolean running;
}
