package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The count widgets, which each action hides as it starts, and the target cursor, which the
 * target step moves to the enemy picked, are sprites of their own: the members' sprites stay
 * shown and in their places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "item"}, shadows = device.DeviceBitmap.class)
public class BattleWidgetsTest {
    @Test(timeout = 240000)
    public void theMembersSpritesStayShownWhileTheCountWidgetsAndTargetCursorAreUsed() throws Exception {
        // Frames of the round's actions, frames a standing member's sprite was hidden, frames a
        // member waited for a target, frames member 0's sprite stood on the target cursor.
        int[] seen = new int[4];
        BattleRun.watch = battle -> {
            if (battle.itemIds[2] == 5) {
                seen[0]++;
                for (int i = 0; i < 4; i++) {
                    if (battle.getUnit(i).hp > 0 && !battle.getPartyWidget(i).isActive()) {
                        seen[1]++;
                    }
                }
            }
            if (battle.itemIds[2] == 2 && battle.stages[3] == 2) {
                seen[2]++;
                SpriteSlot sprite = battle.getPartyWidget(0);
                SpriteSlot cursor = battle.getExtraWidget();
                if (sprite.getCurX() == cursor.getCurX() && sprite.getCurY() == cursor.getCurY()) {
                    seen[3]++;
                }
            }
        };
        try {
            BattleScene scene = BattleRun.run(0, 30);
            assertEquals(2, scene.phase);
        } finally {
            BattleRun.watch = null;
        }
        assertTrue(seen[0] > 0 && seen[2] > 0);
        assertEquals(0, seen[1]);
        assertEquals(0, seen[3]);
    }
}
