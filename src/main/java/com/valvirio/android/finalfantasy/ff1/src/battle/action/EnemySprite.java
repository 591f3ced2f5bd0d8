package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * Animation state of one party slot's sprite: the sprite set (kind) and step it plays, the values of the current step (BattleRecord's four values and enabled), and the flags BattleController.advanceAnimation/setAction and BattleSceneController step.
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
    public boolean done;
    public boolean visible;
    public boolean moving;
    public boolean started;
    public int delay;
    public int speed;
}
