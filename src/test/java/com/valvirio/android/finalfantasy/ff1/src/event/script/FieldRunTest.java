package com.valvirio.android.finalfantasy.ff1.src.event.script;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "field"})
public class FieldRunTest {
    /** Map 0 as GameFlow starts it runs frame by frame: each field pass waits for its frame drawn. */
    @Test(timeout = 60000)
    public void mapZeroRunsFrameByFrame() throws Exception {
        try {
            SceneRun.run(() -> new BattleScene(new PlayerState(), 0, 260).runFade(), 60);
            fail("the field ended");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("still running after 60 frames"));
        }
    }
}
