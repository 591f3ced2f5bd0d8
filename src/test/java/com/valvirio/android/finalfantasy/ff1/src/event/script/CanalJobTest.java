package com.valvirio.android.finalfantasy.ff1.src.event.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "canal"}, shadows = device.DeviceBitmap.class) // a sandbox of its own
public class CanalJobTest {
    /**
     * Map 0, the ship at its dock (2, 6) (flag 5 and its place, as a save holds them): the party
     * steps on the canal's event (6, 5), its cut-scene runs to its end and the canal (8, 6) opens;
     * the party boards the ship and sails through the canal to the sea east of the ridge.
     */
    @Test(timeout = 300000)
    public void canalCutSceneThenTheShipSailsThroughTheCanal() throws Exception {
        GameState.ensureInstance();
        EffectUtils.setFlag(5, true);
        GameState.getSharedInstance().inventory.primary.header.xOffset = 2 * 16 + 8;
        GameState.getSharedInstance().inventory.primary.header.yOffset = 6 * 16 + 8;
        VehicleRoute route = VehicleRoute.walk(3000, "0,1", "4,1", "4,4", "6,4", "6,5", "2,5", "2,6", "9,6");
        assertEquals(Arrays.asList("CanalAnimation"), Arrays.asList(route.scenes.toArray()));
        assertTrue(EffectUtils.getFlag(11));
        assertTrue(route.trail.toString(), route.trail.containsAll(Arrays.asList("2@7,6", "2@8,6", "2@9,6")));
        assertEquals("2@9,6", route.trail.get(route.trail.size() - 1));
    }
}
