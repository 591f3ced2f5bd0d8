package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * A party member's pose animation: kind is the sprite set (SpriteTables.getSpriteSet), step the
 * record in it. firstValue and secondValue are the record's x and y offsets, thirdValue its
 * animation, fourthValue its count-down (negative values are the step commands of
 * BattleController.advanceAnimation), enabled its mirror flag. active stays true until a step
 * command stops the member, reversed is set when a step jumps back (the pose loops), running
 * once the widgets show the record's animation, animCount counts the frames of kinds 7 and 14.
 */
public final class EnemySprite {
    public int kind;
    public int step;
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;
    public boolean enabled;
    public boolean active;
    public boolean reversed;
    public boolean running;
    public int animCount;
}
