package com.valvirio.android.finalfantasy.ff1.src.event.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "airship"}, shadows = device.DeviceBitmap.class) // a sandbox of its own
public class AirshipJobTest {
    /**
     * Map 0: the party steps on the airship's event (3, 0), its cut-scene runs to its end and the
     * airship shows at its place, the start (0, 0); there a tap boards it, it takes off, flies over
     * the wall (1, 0) that blocks walking, and a tap lands it on the plain at (2, 0).
     */
    @Test(timeout = 300000)
    public void airshipCutSceneThenTheAirshipFliesOverTheWall() throws Exception {
        VehicleRoute route = VehicleRoute.walk(3600, "0,1", "2,1", "2,0", "3,0", "2,0", "2,1", "0,1", "0,0", "tap",
                "2,0", "tap");
        assertEquals(Arrays.asList("AirshipTakeoff"), Arrays.asList(route.scenes.toArray()));
        assertTrue(EffectUtils.getFlag(21));
        assertEquals(Arrays.asList("3@0,0", "3@1,0", "3@2,0", "0@2,0"),
                route.trail.subList(route.trail.indexOf("3@0,0"), route.trail.size()));
    }
}
