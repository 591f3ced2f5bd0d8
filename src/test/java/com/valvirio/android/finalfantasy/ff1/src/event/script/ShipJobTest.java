package com.valvirio.android.finalfantasy.ff1.src.event.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "ship"}, shadows = device.DeviceBitmap.class) // a sandbox of its own
public class ShipJobTest {
    /**
     * Map 0: the party steps on the ship's event (2, 5), its cut-scene runs to its end and the ship
     * lies at (2, 6); the party boards it there and sails east over the sea to (7, 6).
     */
    @Test(timeout = 300000)
    public void shipCutSceneThenTheShipSailsTheSea() throws Exception {
        VehicleRoute route = VehicleRoute.walk(2300, "0,1", "4,1", "4,4", "2,4", "2,5", "2,6", "7,6");
        assertEquals(Arrays.asList("MarineScene"), Arrays.asList(route.scenes.toArray()));
        assertTrue(EffectUtils.getFlag(5));
        assertTrue(route.trail.toString(), route.trail.containsAll(Arrays.asList("2@2,6", "2@3,6", "2@4,6", "2@5,6", "2@6,6")));
        assertEquals("2@7,6", route.trail.get(route.trail.size() - 1));
    }
}
