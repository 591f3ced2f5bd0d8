/*
 * Extends BattleUnit with level, experience, magic, hit rate, five status rectangles, turn and
 * action counters, and command-phase fields. The constructor calls reset, so a new instance starts
 * with the same values a reset gives.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

public final class BattleState extends BattleUnit {
    
    public BattleState() {
        reset();
    }
    
    @Override
    public final void reset() {
        
        // The base reset runs first so the assignments below decide the final attack, agility and
        // defense values.
        super.reset();
        
        level = 0;
        experience = 0;
        magicPoints = 0;
        attack = 0;
        agility = 0;
        defense = 13;
        hitRate = 9;
        // Each status Rect is replaced with a new object rather than cleared, so any reference
        // held elsewhere to an old one no longer follows this unit.
        statusOne = new Rect();
        statusTwo = new Rect();
        statusThree = new Rect();
        statusFour = new Rect();
        statusFive = new Rect();
        turnCount = 0;
        actionCount = 0;
        
    }
    
    public int level;
    public int experience;
    public int magicPoints;
    public int hitRate;
    public Rect statusOne;
    public Rect statusTwo;
    public Rect statusThree;
    public Rect statusFour;
    public Rect statusFive;
    public int turnCount;
    public int actionCount;

    // Command-phase values that BattleTurnController sets and reads (resetRound fills them).
    public int slot;
    public int classId;
    public int chosenCommand;
    public int commandCursor;
    public int targetCode;
    public int attackTarget;
    public int spellTarget;
    public int itemTarget;
}
