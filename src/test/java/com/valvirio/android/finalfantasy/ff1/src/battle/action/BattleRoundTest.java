package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A battle round, as BattleScene joins its controllers: the units act in initiative order
 * (strength plus randomInt(40), capped at 255), and those that can't act are passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleRoundTest {
    private BattleController battle;
    private BattleActionController round;

    /** Every unit down and no enemy groups; HP is kept within the max HP that each turn recomputes. */
    @Before
    public void noUnitStands() {
        // The stat tables come from assets/tables.txt through the activity.
        MemoryUtils.activity = Robolectric.buildActivity(Activity.class).get();
        GameState.ensureInstance();
        BattleSystem.create();
        battle = new BattleController();
        round = new BattleActionController(battle);
        battle.initialize(new WindowLayoutRenderer(), new TaskList());
        for (int i = 0; i < 13; i++) {
            battle.getUnit(i).hp = 0;
        }
        // No enemy groups and no monsters: the source lacks the monster tables.
        for (int i = 0; i < 9; i++) {
            battle.enemies[i].index = 255;
        }
        for (int i = 0; i < 4; i++) {
            battle.delayValues[i] = 255;
            GameState.getInstance().saveData.slots[i].hpMultiplier = 100;
        }
    }

    @Test
    public void roundRunsTheActingUnitsByInitiative() throws Exception {
        // Member 2 outpaces member 0 by more than the random 40; member 1 is down.
        battle.getUnit(0).hp = 10;
        battle.getUnit(0).strength = 10;
        battle.getUnit(2).hp = 10;
        battle.getUnit(2).strength = 100;
        battle.getUnit(1).strength = 200;
        round.sortActorOrder();
        assertTrue(round.hasAction());
        assertEquals(2, battle.getSelectedIndex());
        assertTrue(round.hasAction());
        assertEquals(0, battle.getSelectedIndex());
        // The fallen member never gets a turn this round.
        while (round.hasAction()) {
            assertNotEquals(1, battle.getSelectedIndex());
        }
        assertFalse(round.hasTarget());
    }

    @Test
    public void aUnitWhoseInitiativeRollsToZeroStillActsOnce() throws Exception {
        // Member 0 and a slow enemy (initiative below 0, clamped to 0) stand.
        battle.getUnit(0).hp = 10;
        battle.getUnit(0).strength = 200;
        battle.getUnit(4).hp = 10;
        battle.getUnit(4).initiativeBonus = -40;
        round.sortActorOrder();
        StringBuilder turns = new StringBuilder();
        while (round.hasAction()) {
            turns.append(battle.getSelectedIndex()).append(' ');
        }
        assertEquals("0 4 ", turns.toString());
    }
}
