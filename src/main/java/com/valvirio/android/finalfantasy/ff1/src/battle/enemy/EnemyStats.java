/*
 * Holds five short enemy stats. The empty constructor leaves all of them at zero, and the
 * three-argument one takes attack, defense and magic while fixing maxLevel at 10 and spirit at 7.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.enemy;

public final class EnemyStats {
    public short maxLevel;
    public short attackPower;
    public short defense;
    private short magicPower;
    private short spirit;

    public EnemyStats() {
    }

    public EnemyStats(final short attackPower, final short defense, final short magicPower) {
        maxLevel = 10;
        this.attackPower = attackPower;
        this.defense = defense;
        this.magicPower = magicPower;
        this.spirit = 7;
    }
}
