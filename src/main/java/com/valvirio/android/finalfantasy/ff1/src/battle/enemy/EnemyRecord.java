package com.valvirio.android.finalfantasy.ff1.src.battle.enemy;

/**
 * One row of EnemyTable: the starting stats a new party member takes for its job. The twelve
 * values come in the order the character record keeps them, narrowed to its field
 * types; shield starts empty.
 */
public final class EnemyRecord {
    public short hp;
    public short mp;
    public byte attack;
    public byte defense;
    public byte agility;
    public byte intelligence;
    public byte magicDefense;
    public byte spirit;
    public short accuracy;
    public short evade;
    public short luck;
    public byte weapon;
    public byte shield;

    public EnemyRecord(int hp, int mp, int attack, int defense, int agility, int intelligence,
            int magicDefense, int spirit, int accuracy, int evade, int luck, int weapon) {
        this.hp = (short) hp;
        this.mp = (short) mp;
        this.attack = (byte) attack;
        this.defense = (byte) defense;
        this.agility = (byte) agility;
        this.intelligence = (byte) intelligence;
        this.magicDefense = (byte) magicDefense;
        this.spirit = (byte) spirit;
        this.accuracy = (short) accuracy;
        this.evade = (short) evade;
        this.luck = (short) luck;
        this.weapon = (byte) weapon;
    }
}
