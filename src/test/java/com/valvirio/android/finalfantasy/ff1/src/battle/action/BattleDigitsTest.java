package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A blow's damage digits (addEffectSprites' batch, the effect record that tickEffects counts
 * down) are shown with the amount's digits, bounce for their frames, and are hidden after them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "item"}, shadows = device.DeviceBitmap.class)
public class BattleDigitsTest {
    @Test(timeout = 240000)
    public void aBlowsDigitsShowTheAmountAndHideAfterTheirFrames() throws Exception {
        // Blows on an enemy whose digits showed the amount, blows whose digits showed other ones,
        // records whose digits bounced above their y and were all hidden when they ended, the
        // last record's count at its end (from the delay, -2, one a battle frame).
        int[] seen = new int[4];
        // Frames a record was seen running, frames its ones digit was above the record's y.
        int[] frames = new int[2];
        BattleRun.watch = battle -> {
            ExtendedRecord record = battle.effects[0];
            BattleSlot blow = battle.partyMembers[0];
            if (record.valueOne != 0) {
                if (battle.getItemWidget(4).getCurY() < record.valueFour) {
                    frames[1]++;
                }
                if (frames[0]++ == 0 && blow.to >= 4 && (blow.flags & 0x30) == 0) {
                    // Digit i is cell 20 + the digit; places left of the amount stay hidden.
                    StringBuilder digits = new StringBuilder();
                    for (int i = 0; i < 5; i++) {
                        SpriteSlot digit = battle.getItemWidget(i);
                        if (digit.isActive()) {
                            digits.append(digit.getData().offsetY - 20);
                        }
                    }
                    seen[digits.toString().equals(String.valueOf(blow.amount)) ? 0 : 1]++;
                }
            } else if (frames[0] > 0) {
                boolean hidden = frames[1] > 0;
                for (int i = 0; i < 5; i++) {
                    hidden &= !battle.getItemWidget(i).isActive();
                }
                seen[2] += hidden ? 1 : 0;
                seen[3] = record.valueFive;
                frames[0] = frames[1] = 0;
            }
        };
        try {
            BattleScene scene = BattleRun.run(0, 30);
            assertEquals(2, scene.phase);
        } finally {
            BattleRun.watch = null;
        }
        assertTrue(seen[0] > 0);
        assertEquals(0, seen[1]);
        assertTrue(seen[2] >= seen[0]);
        // Shown 50 frames after the delay: -2 + 1 + 50.
        assertEquals(49, seen[3]);
    }
}
