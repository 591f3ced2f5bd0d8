package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The script context's notice window (PlayerState.window): its phase, frame counter and offset,
 * and the reward it announces (item id, the range GameState.getSpellRange gives, and the type:
 * 1 an item, 2 gold).
 */
public final class RewardWindow {
    public int phase;
    public int counter;
    public int offsetX;
    public int offsetY;
    public int rewardId;
    public int rewardRange;
    public int rewardType;
}
