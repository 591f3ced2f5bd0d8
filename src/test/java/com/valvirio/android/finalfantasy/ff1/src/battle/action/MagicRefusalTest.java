package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A spell whose cost (5) is above the member's MP (4) is refused in the list (canUseAbility). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "refusal"}, shadows = device.DeviceBitmap.class)
public class MagicRefusalTest {
    @Test(timeout = 240000)
    public void aSpellWithoutEnoughMpIsRefused() throws Exception {
        BattleScene scene = BattleRun.magic(0, 4);
        // The row's confirms are refused (the turn never takes the spell), the member goes back to
        // the commands and fights: the battle is won and the MP stays.
        assertEquals(2, scene.phase);
        assertEquals(7, BattleRun.spellTaps);
        assertEquals(0, BattleRun.spellPicked);
        assertEquals(4, GameState.getInstance().saveData.slots[0].mp);
    }
}
