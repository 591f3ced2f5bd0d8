package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The result phase's level rule: the experience a member holds against ExpTable's line for the
 * next level (14 for level 2, 42 for 3); one level a step, and its stats grow with it.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpTest {
    @Test
    public void experiencePastTheLineRaisesTheLevelOneStepAtATime() {
        MemoryUtils.activity = Robolectric.buildActivity(Activity.class).get();
        GameState.ensureInstance();
        BattleSystem.create();
        BattleController battle = new BattleController();
        battle.initialize(new WindowLayoutRenderer(), new TaskList());
        CharacterStats member = GameState.getInstance().saveData.slots[0];
        member.level = 1;
        member.status = 0;
        member.experience = 0;
        member.hpMultiplier = 30;
        battle.addGauge(0, 13);
        assertFalse(battle.growStats(0));
        assertEquals(1, member.level);
        battle.addGauge(0, 30);
        assertTrue(battle.growStats(0));
        assertEquals(2, member.level);
        assertTrue(member.hpMultiplier > 30);
        // 43 passes level 3's line too, a step later; the ailment byte is left alone.
        assertTrue(battle.growStats(0));
        assertFalse(battle.growStats(0));
        assertEquals(3, member.level);
        assertEquals(43, member.experience);
        assertEquals(0, member.status);
    }
}
