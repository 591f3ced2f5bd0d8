package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BattleControllerTest {
    @Test
    public void fallenUnitLosesItsOtherStatusHpAndCommand() {
        BattleController battle = new BattleController();
        BattleUnit enemy = battle.getUnit(4);
        enemy.status = 1 | 2 | 64;
        enemy.hp = 30;
        enemy.command = 1;
        enemy.attackBonus = 5;
        battle.updateStatus(4);
        assertEquals(1, enemy.status);
        assertEquals(0, enemy.hp);
        assertEquals(255, enemy.command);
        assertEquals(12, enemy.targetSlot);
        assertEquals(0, enemy.attackBonus);
    }

    @Test
    public void stoneKeepsHpAndSilenceDropsOnlyASpell() {
        BattleController battle = new BattleController();
        BattleUnit enemy = battle.getUnit(5);
        enemy.status = 2;
        enemy.hp = 30;
        enemy.command = 1;
        battle.updateStatus(5);
        assertEquals(2, enemy.status);
        assertEquals(30, enemy.hp);
        assertEquals(255, enemy.command);

        BattleUnit member = battle.getUnit(0);
        member.status = 64;
        member.command = 1;
        battle.updateStatus(0);
        assertEquals(255, member.command);
        member.command = 10;
        member.commandParam = 70;
        battle.updateStatus(0);
        assertEquals(10, member.command);
    }
}
