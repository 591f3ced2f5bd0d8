package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * One combatant of a battle. The party members (BattleState) and the enemies (SpriteSize) share
 * these values, and BattleController.getUnit hands out either one as a BattleUnit. hp and mp are
 * the current values and maxHp and maxMp their limits; status holds the ailment bits (1 and 2
 * stop a unit, as do 16 and 32 for acting).
 */
public class BattleUnit {
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int status;
    public int flags;
    public int state;
    public int tempStatus;
    public int statusTurns;
    public int displayStatus;
    public int command;
    public int commandParam;
    public int targetSlot;
    public int actionState;
    public int actionCode;
    public int effectId;
    public int direction;
    public int count;
    public int timer;
    public int attack;
    public int strength;
    public int defense;
    public int agility;
    public int vitality;
    public int accuracy;
    public int evasion;
    public int magicDefense;
    public int resistance;
    public int weakness;
    public int attackElement;
    public int attackFamily;
    public int family;
    public int inflictStatus;
    public int critRate;
    public int attackCount;
    public int hitMultiplier;
    public int attackBonus;
    public int defenseBonus;
    public int evadeBonus;
    public int accuracyBonus;
    public int magicDefenseBonus;
    public int hitCountBonus;
    public int bonusMaxHp;
    public int bonusMaxMp;
    public int initiativeBonus;
    public int threat;
    public int tint;
    public int overlayFlags;
    public int barrierMask;
    public int statusCounter;
    public boolean skipUpdate;
    public boolean directionLocked;

    /**
     * Clears every shared value, so a reset unit starts like a new one.
     */
    public void reset() {
        hp = 0;
        maxHp = 0;
        mp = 0;
        maxMp = 0;
        status = 0;
        flags = 0;
        state = 0;
        tempStatus = 0;
        statusTurns = 0;
        displayStatus = 0;
        command = 0;
        commandParam = 0;
        targetSlot = 0;
        actionState = 0;
        actionCode = 0;
        effectId = 0;
        direction = 0;
        count = 0;
        timer = 0;
        attack = 0;
        strength = 0;
        defense = 0;
        agility = 0;
        vitality = 0;
        accuracy = 0;
        evasion = 0;
        magicDefense = 0;
        resistance = 0;
        weakness = 0;
        attackElement = 0;
        attackFamily = 0;
        family = 0;
        inflictStatus = 0;
        critRate = 0;
        attackCount = 0;
        hitMultiplier = 0;
        attackBonus = 0;
        defenseBonus = 0;
        evadeBonus = 0;
        accuracyBonus = 0;
        magicDefenseBonus = 0;
        hitCountBonus = 0;
        bonusMaxHp = 0;
        bonusMaxMp = 0;
        initiativeBonus = 0;
        threat = 0;
        tint = 0;
        overlayFlags = 0;
        barrierMask = 0;
        statusCounter = 0;
        skipUpdate = false;
        directionLocked = false;
    }
}
