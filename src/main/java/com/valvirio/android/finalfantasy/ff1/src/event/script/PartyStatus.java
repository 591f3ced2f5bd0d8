/*
 * Holds one set of party figures, meaning hit and magic points, level, experience, gold, steps and
 * combat stats. copyFrom overwrites all twelve instance fields with those of another instance.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class PartyStatus {
    public short hp;
    public short mp;
    public short level;
    public short exp;
    public int gold;
    public int steps;
    public short attack;
    public short defense;
    public short magicDefense;
    public short agility;
    public int maxHp;
    public int maxMp;
    
    public static int DEFAULT_CAPACITY = 32;

    /**
     * Dereferences other on its first line, so other must be non-null; copying an instance onto
     * itself changes nothing.
     */
    public final void copyFrom(PartyStatus other)
    {
        hp = other.hp;
        mp = other.mp;
        level = other.level;
        exp = other.exp;
        gold = other.gold;
        steps = other.steps;
        attack = other.attack;
        defense = other.defense;
        magicDefense = other.magicDefense;
        agility = other.agility;
        maxHp = other.maxHp;
        maxMp = other.maxMp;
    }
}
