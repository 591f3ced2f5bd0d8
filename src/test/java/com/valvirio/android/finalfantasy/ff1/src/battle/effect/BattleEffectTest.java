package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController;

import org.junit.Test;

public class BattleEffectTest {
    /**
     * A started script holds the runner until its end word: a second start is refused, and the
     * end word returns the runner to idle with its scales back at 128.
     */
    @Test
    public void scriptHoldsTheRunnerUntilItsEndWord() throws Exception {
        BattleEffect effect = new BattleEffect(new BattleController());
        effect.initialize();
        effect.scaleX = 40;
        // Script 51 of the first table is one of those the source lacks: it is its end word alone.
        assertTrue(effect.beginScript(51, (short) 0, (short) 0, 0));
        assertFalse(effect.beginScript(64, (short) 0, (short) 0, 0));
        assertEquals(51, effect.getState());
        effect.runScript();
        assertEquals(0, effect.getState());
        assertEquals(128, effect.scaleX);
        assertTrue(effect.beginScript(64, (short) 0, (short) 0, 0));
    }
}
