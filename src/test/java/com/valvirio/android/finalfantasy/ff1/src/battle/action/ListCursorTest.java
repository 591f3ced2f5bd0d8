package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The item list's cursor is a sprite of its own: member 0's sprite stays home while the list is open. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "item"}, shadows = device.DeviceBitmap.class)
public class ListCursorTest {
    @Test(timeout = 240000)
    public void theListCursorLeavesMemberZerosSpriteInPlace() throws Exception {
        BattleScene scene = BattleRun.item();
        assertEquals(2, scene.phase);
        int[] open = BattleRun.listOpen;
        // Member 0's sprite stands where its turn puts it (24 left of home, isOffscreen's place).
        assertEquals(open[2] - 24, open[0]);
        assertEquals(open[3], open[1]);
        assertEquals(0, open[6]);
        assertNotEquals(open[0] * 1000 + open[1], open[4] * 1000 + open[5]);
    }
}
