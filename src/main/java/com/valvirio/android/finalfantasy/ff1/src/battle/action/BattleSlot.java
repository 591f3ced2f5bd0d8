package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * The outcome of one action on one target, as BattleActionController fills it: who acted (from)
 * on whom (to), the amount and hit count, the status bits it applies, the result flags (0x1
 * weapon attack ... 0x200 restore current), a per-entry timer and hit limit, and its index; the
 * sprite values BattleController sets on it (priority band, speed, alpha, state) travel with it.
 */
public final class BattleSlot {
    public int from;
    public int to;
    public int amount;
    public int hits;
    public int status;
    public int flags;
    public int timer;
    public int hitLimit;
    public int index;
    public int priority;
    public int speed;
    public int alpha;
    public int state;

    /**
     * Clears the entry for the next action: no target (255, the empty entry that the action's
     * passes skip; 0 made every empty entry hit member 0).
     */
    public final void reset() {
        from = 0;
        to = 255;
        amount = 0;
        hits = 0;
        status = 0;
        flags = 0;
        timer = 0;
        hitLimit = 0;
        index = 0;
        priority = 0;
        speed = 0;
        alpha = 0;
        state = 0;
    }
}
