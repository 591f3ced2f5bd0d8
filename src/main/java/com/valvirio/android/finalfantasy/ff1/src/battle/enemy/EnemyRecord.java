package com.valvirio.android.finalfantasy.ff1.src.battle.enemy;

/**
 * One row of EnemyTable: the starting stats a new party member takes for its job. The twelve
 * values come in the order the character record keeps them; shield starts empty.
 */
public final class EnemyRecord {
    public int hp;
    public int mp;
    public int attack;
    public int defense;
    public int agility;
    public int intelligence;
    public int magicDefense;
    public int spirit;
    public int accuracy;
    public int evade;
    public int luck;
    public int weapon;
    public int shield;

    public EnemyRecord(int hp, int mp, int attack, int defense, int agility, int intelligence,
            int magicDefense, int spirit, int accuracy, int evade, int luck, int weapon) {
        this.hp = hp;
        this.mp = mp;
        this.attack = attack;
        this.defense = defense;
        this.agility = agility;
        this.intelligence = intelligence;
        this.magicDefense = magicDefense;
        this.spirit = spirit;
        this.accuracy = accuracy;
        this.evade = evade;
        this.luck = luck;
        this.weapon = weapon;
    }
}
